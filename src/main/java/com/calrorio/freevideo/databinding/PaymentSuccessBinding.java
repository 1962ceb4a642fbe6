/*
 * Holds a typed reference to the single id'd view of the payment_success layout, a LinearLayout.
 * It offers static methods to inflate that layout or bind an existing view of it. Overloads
 * without a component argument forward DataBindingUtil.getDefaultComponent() to the deprecated
 * ones.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;

public abstract class PaymentSuccessBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout into;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. into is the view the
   * subclass found in the layout.
   */
  protected PaymentSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout into) {
    super(_bindingComponent, _root, _localFieldCount);
    this.into = into;
  }

  @NonNull
  public static PaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated view is added to root; otherwise root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // R.layout.payment_success selects the binding class, which makes the returned object this
    // type.
    return ViewDataBinding.<PaymentSuccessBinding>inflateInternal(inflater, R.layout.payment_success, root, attachToRoot, component);
  }

  @NonNull
  public static PaymentSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's layout params are not resolved against any container.
    return ViewDataBinding.<PaymentSuccessBinding>inflateInternal(inflater, R.layout.payment_success, null, false, component);
  }

  @NonNull
  public static PaymentSuccessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaymentSuccessBinding bind(@NonNull View view, @Nullable Object component) {
    // view should be the root of an inflated payment_success layout for the cast to hold.
    return (PaymentSuccessBinding)bind(component, view, R.layout.payment_success);
  }
}
