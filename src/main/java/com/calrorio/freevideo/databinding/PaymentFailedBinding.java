/*
 * Holds a typed reference to the single id'd view of the payment_failed layout, a LinearLayout. It
 * offers static methods to inflate that layout or bind an existing view of it. Overloads without a
 * component argument forward DataBindingUtil.getDefaultComponent() to the deprecated ones.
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

public abstract class PaymentFailedBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout failInto;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. failInto is the view
   * the subclass found in the layout.
   */
  protected PaymentFailedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout failInto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.failInto = failInto;
  }

  @NonNull
  public static PaymentFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated view is added to root; otherwise root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaymentFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // R.layout.payment_failed selects the binding class, which makes the returned object this
    // type.
    return ViewDataBinding.<PaymentFailedBinding>inflateInternal(inflater, R.layout.payment_failed, root, attachToRoot, component);
  }

  @NonNull
  public static PaymentFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaymentFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's layout params are not resolved against any container.
    return ViewDataBinding.<PaymentFailedBinding>inflateInternal(inflater, R.layout.payment_failed, null, false, component);
  }

  @NonNull
  public static PaymentFailedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PaymentFailedBinding bind(@NonNull View view, @Nullable Object component) {
    // view should be the root of an inflated payment_failed layout for the cast to hold.
    return (PaymentFailedBinding)bind(component, view, R.layout.payment_failed);
  }
}
