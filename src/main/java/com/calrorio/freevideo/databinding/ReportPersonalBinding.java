package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SimpleTitleBar;

/**
 * Binding for R.layout.report_personal, with the id input field, the submit button, the scroll
 * view and the title bar. Every field is final and set once in the constructor.
 */
public abstract class ReportPersonalBinding extends ViewDataBinding {
  @NonNull
  public final EditText contentId;

  @NonNull
  public final Button reportLogin;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SimpleTitleBar toolbar;

  protected ReportPersonalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText contentId, Button reportLogin, NestedScrollView scrollView, SimpleTitleBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentId = contentId;
    this.reportLogin = reportLogin;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ReportPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. Root may be null only when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) for this instead
   */
  @NonNull
  @Deprecated
  public static ReportPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads of this class meet here. The layout id must match the layout this
    // class was made for.
    return ViewDataBinding.<ReportPersonalBinding>inflateInternal(inflater, R.layout.report_personal, root, attachToRoot, component);
  }

  @NonNull
  public static ReportPersonalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) for this instead
   */
  @NonNull
  @Deprecated
  public static ReportPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so layout params from the XML root are ignored until the view is
    // added somewhere.
    return ViewDataBinding.<ReportPersonalBinding>inflateInternal(inflater, R.layout.report_personal, null, false, component);
  }

  public static ReportPersonalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent) for this instead
   */
  @Deprecated
  public static ReportPersonalBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from R.layout.report_personal. Any other layout gives
    // a different binding type.
    return (ReportPersonalBinding)bind(component, view, R.layout.report_personal);
  }
}
