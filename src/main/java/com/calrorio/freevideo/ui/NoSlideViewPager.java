package com.calrorio.freevideo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The home pager: pages change only through the bottom tabs, never by swiping.
 */
public class NoSlideViewPager extends ViewPager {

    public NoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never intercepting lets child views get every touch. With onTouchEvent also returning false,
     * only setCurrentItem changes the page.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
