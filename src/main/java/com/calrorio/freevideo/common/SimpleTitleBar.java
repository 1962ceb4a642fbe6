/*
 * Inflates the title-bar layout into itself once and offers two setData forms. The short form
 * shows a title and a back action and hides the right button. The long form also labels, wires and
 * shows that button.
 */
package com.calrorio.freevideo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calrorio.freevideo.databinding.SimpleTitleBarViewBinding;

/**
 * The screens' title bar: the simple_title_bar_view layout with a back button, a title and an
 * optional text button on the right.
 */
public class SimpleTitleBar extends FrameLayout {

    private final SimpleTitleBarViewBinding binding;

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the inflated views inside this FrameLayout.
        binding = SimpleTitleBarViewBinding.inflate(LayoutInflater.from(context), this, true);
    }

    // 标题和返回
    public void setData(String title, View.OnClickListener onBack) {
        binding.txtTitle.setText(title);
        binding.btnBack.setOnClickListener(onBack);
        // Hidden here so a bar set up without a right button shows none.
        binding.btnSubmit.setVisibility(View.GONE);
    }

    // 标题、返回和右侧按钮
    public void setData(String title, String submitText, View.OnClickListener onBack, View.OnClickListener onSubmit) {
        // Runs the short form first, which hides the button, then shows it again; calling the
        // short form afterwards hides it again.
        setData(title, onBack);
        binding.btnSubmit.setText(submitText);
        binding.btnSubmit.setOnClickListener(onSubmit);
        binding.btnSubmit.setVisibility(View.VISIBLE);
    }
}
