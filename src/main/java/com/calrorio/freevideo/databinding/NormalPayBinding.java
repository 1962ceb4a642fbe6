/*
 * Exposes typed, non-null references to six views of the normal_pay layout: three TextViews, a
 * Button, a RoundedImageView and a SimpleTitleBar. It also provides static ways to create the
 * binding. The inflate overloads build the view tree from R.layout.normal_pay, and bind attaches
 * to one already inflated. Overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to the deprecated versions, which call the runtime.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SimpleTitleBar;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class NormalPayBinding extends ViewDataBinding {
  @NonNull
  public final TextView contentPay;

  @NonNull
  public final Button payBtn;

  @NonNull
  public final RoundedImageView payPic;

  @NonNull
  public final TextView pricePay;

  @NonNull
  public final TextView titlePay;

  @NonNull
  public final SimpleTitleBar toolbar;

  /**
   * Subclasses must pass views in this order. contentPay, pricePay and titlePay share a type, so a
   * swap would compile but wire the wrong views.
   */
  protected NormalPayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView contentPay, Button payBtn, RoundedImageView payPic, TextView pricePay,
      TextView titlePay, SimpleTitleBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentPay = contentPay;
    this.payBtn = payBtn;
    this.payPic = payPic;
    this.pricePay = pricePay;
    this.titlePay = titlePay;
    this.toolbar = toolbar;
  }

  @NonNull
  public static NormalPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives the new view its layout params, and attachToRoot decides whether it is also added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NormalPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id picks the binding class the runtime creates, so the result is a
    // NormalPayBinding.
    return ViewDataBinding.<NormalPayBinding>inflateInternal(inflater, R.layout.normal_pay, root, attachToRoot, component);
  }

  @NonNull
  public static NormalPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NormalPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and not attached, so its layout params are not resolved
    // against a container.
    return ViewDataBinding.<NormalPayBinding>inflateInternal(inflater, R.layout.normal_pay, null, false, component);
  }

  @NonNull
  public static NormalPayBinding bind(@NonNull View view) {
    // view should be the root of a normal_pay layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NormalPayBinding bind(@NonNull View view, @Nullable Object component) {
    return (NormalPayBinding)bind(component, view, R.layout.normal_pay);
  }
}
