package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;

/**
 * Binding for R.layout.simple_title_bar_view: back button, submit text, page container and title
 * text. SimpleTitleBar is the custom view in the report screen, but this class does not show how
 * the two are linked.
 */
public abstract class SimpleTitleBarViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final RelativeLayout page;

  @NonNull
  public final TextView txtTitle;

  protected SimpleTitleBarViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnBack, TextView btnSubmit, RelativeLayout page, TextView txtTitle) {
    // Each view field is assigned once, right after the superclass constructor.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.page = page;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static SimpleTitleBarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. Passing the parent with attachToRoot true adds the inflated bar
    // straight into it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) for this instead
   */
  @NonNull
  @Deprecated
  public static SimpleTitleBarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate paths reach this call, and it fixes the layout to
    // R.layout.simple_title_bar_view.
    return ViewDataBinding.<SimpleTitleBarViewBinding>inflateInternal(inflater, R.layout.simple_title_bar_view, root, attachToRoot, component);
  }

  @NonNull
  public static SimpleTitleBarViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) for this instead
   */
  @NonNull
  @Deprecated
  public static SimpleTitleBarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the bar's XML root layout params take effect only once it is added to
    // a container.
    return ViewDataBinding.<SimpleTitleBarViewBinding>inflateInternal(inflater, R.layout.simple_title_bar_view, null, false, component);
  }

  public static SimpleTitleBarViewBinding bind(@NonNull View view) {
    // The view must be the root of R.layout.simple_title_bar_view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent) for this instead
   */
  @Deprecated
  public static SimpleTitleBarViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails if the view came from any other layout.
    return (SimpleTitleBarViewBinding)bind(component, view, R.layout.simple_title_bar_view);
  }
}
