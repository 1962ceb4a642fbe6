/*
 * Binds the activity_modify_phone_1 layout, exposing its Button, two TextViews, EditText and
 * SimpleTitleBar as final fields so callers can read the input and wire the button without view
 * lookups. Static factories either inflate that layout through ViewDataBinding.inflateInternal or
 * wrap an already inflated view through ViewDataBinding.bind, always with layout id
 * R.layout.activity_modify_phone_1. Overloads without a component fall back to
 * DataBindingUtil.getDefaultComponent().
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SimpleTitleBar;

public abstract class ActivityModifyPhone1Binding extends ViewDataBinding {
  @NonNull
  public final Button btnSms;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final SimpleTitleBar toolbar;

  /**
   * Only argument position decides which view lands in which field. Swapping the two TextView
   * arguments, firstTextView and secondTextView, would compile but point each field at the other
   * view.
   */
  protected ActivityModifyPhone1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSms, TextView firstTextView, EditText phoneInput, TextView secondTextView,
      SimpleTitleBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSms = btnSms;
    this.firstTextView = firstTextView;
    this.phoneInput = phoneInput;
    this.secondTextView = secondTextView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityModifyPhone1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityModifyPhone1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityModifyPhone1Binding>inflateInternal(inflater, R.layout.activity_modify_phone_1, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityModifyPhone1Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToRoot false, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityModifyPhone1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityModifyPhone1Binding>inflateInternal(inflater, R.layout.activity_modify_phone_1, null, false, component);
  }

  public static ActivityModifyPhone1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityModifyPhone1Binding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityModifyPhone1Binding)bind(component, view, R.layout.activity_modify_phone_1);
  }
}
