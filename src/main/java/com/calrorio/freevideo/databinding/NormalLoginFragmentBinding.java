/*
 * Holds typed, non-null references to the fourteen id'd views of the normal_login_fragment layout,
 * covering a title bar, edit fields, buttons, a checkbox and their containers. It offers static
 * factories that either inflate that layout or bind an existing view of it. The concrete subclass
 * the runtime builds for the layout finds the views and passes them to the protected constructor.
 * The factories without a component argument delegate to deprecated overloads with
 * DataBindingUtil.getDefaultComponent(), so all creation goes through inflateInternal or
 * ViewDataBinding.bind with R.layout.normal_login_fragment.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SimpleTitleBar;

public abstract class NormalLoginFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnGetSms;

  @NonNull
  public final TextInputLayout containerMobile;

  @NonNull
  public final LinearLayout containerPasswordInformation;

  @NonNull
  public final TextInputLayout containerSms;

  @NonNull
  public final RelativeLayout containerSmsInformation;

  @NonNull
  public final CheckBox isAgree;

  @NonNull
  public final TextView linkUserContract;

  @NonNull
  public final Button login;

  @NonNull
  public final AppCompatEditText loginMobile;

  @NonNull
  public final Button loginTypeSelector;

  @NonNull
  public final AppCompatEditText mobile;

  @NonNull
  public final AppCompatEditText pwd;

  @NonNull
  public final AppCompatEditText sms;

  @NonNull
  public final SimpleTitleBar toolbar;

  /**
   * The argument order is fixed, and the subclass must pass views in exactly this order. Two pairs
   * share a type (TextInputLayout, and AppCompatEditText for loginMobile, mobile, pwd and sms), so
   * a swap would compile and still wire the wrong view. _localFieldCount tells the base class how
   * many observable fields the subclass tracks.
   */
  protected NormalLoginFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnGetSms, TextInputLayout containerMobile, LinearLayout containerPasswordInformation,
      TextInputLayout containerSms, RelativeLayout containerSmsInformation, CheckBox isAgree,
      TextView linkUserContract, Button login, AppCompatEditText loginMobile,
      Button loginTypeSelector, AppCompatEditText mobile, AppCompatEditText pwd,
      AppCompatEditText sms, SimpleTitleBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGetSms = btnGetSms;
    this.containerMobile = containerMobile;
    this.containerPasswordInformation = containerPasswordInformation;
    this.containerSms = containerSms;
    this.containerSmsInformation = containerSmsInformation;
    this.isAgree = isAgree;
    this.linkUserContract = linkUserContract;
    this.login = login;
    this.loginMobile = loginMobile;
    this.loginTypeSelector = loginTypeSelector;
    this.mobile = mobile;
    this.pwd = pwd;
    this.sms = sms;
    this.toolbar = toolbar;
  }

  @NonNull
  public static NormalLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated view to root; false only uses root for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NormalLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing R.layout.normal_login_fragment makes the runtime return the binding registered for
    // that layout, which is why the generic call yields this type.
    return ViewDataBinding.<NormalLoginFragmentBinding>inflateInternal(inflater, R.layout.normal_login_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static NormalLoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NormalLoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the root's layout params are not resolved against any
    // container.
    return ViewDataBinding.<NormalLoginFragmentBinding>inflateInternal(inflater, R.layout.normal_login_fragment, null, false, component);
  }

  @NonNull
  public static NormalLoginFragmentBinding bind(@NonNull View view) {
    // view should be the root of a view tree inflated from normal_login_fragment.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NormalLoginFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class, so the cast matches.
    return (NormalLoginFragmentBinding)bind(component, view, R.layout.normal_login_fragment);
  }
}
