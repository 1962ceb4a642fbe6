/*
 * Binds the activity_setup layout, holding eleven views as final fields: seven RelativeLayouts, a
 * TextView, a Button, a NestedScrollView and a SimpleTitleBar. Static inflate methods create the
 * views from R.layout.activity_setup via ViewDataBinding.inflateInternal. Static bind methods wrap
 * an existing view via ViewDataBinding.bind. ActivitySetupBindingImpl extends this class, locates
 * the views, and hands them to the constructor in its parameter order.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SimpleTitleBar;

public abstract class ActivitySetupBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout about;

  @NonNull
  public final TextView banBen;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final RelativeLayout check;

  @NonNull
  public final RelativeLayout geren;

  @NonNull
  public final RelativeLayout juBao;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SimpleTitleBar toolbar;

  @NonNull
  public final RelativeLayout xiuGaiTel;

  @NonNull
  public final RelativeLayout yinSi;

  @NonNull
  public final RelativeLayout zhuXiao;

  /**
   * Parameters run in alphabetical order of field name, not in layout order. With seven
   * RelativeLayout parameters, a misplaced argument still compiles but binds the wrong view to a
   * field.
   */
  protected ActivitySetupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout about, TextView banBen, Button btnLogin, RelativeLayout check,
      RelativeLayout geren, RelativeLayout juBao, NestedScrollView scrollView,
      SimpleTitleBar toolbar, RelativeLayout xiuGaiTel, RelativeLayout yinSi,
      RelativeLayout zhuXiao) {
    // Passes the local field count through to ViewDataBinding; ActivitySetupBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.about = about;
    this.banBen = banBen;
    this.btnLogin = btnLogin;
    this.check = check;
    this.geren = geren;
    this.juBao = juBao;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.xiuGaiTel = xiuGaiTel;
    this.yinSi = yinSi;
    this.zhuXiao = zhuXiao;
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySetupBinding>inflateInternal(inflater, R.layout.activity_setup, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the caller must attach the returned root view.
    return ViewDataBinding.<ActivitySetupBinding>inflateInternal(inflater, R.layout.activity_setup, null, false, component);
  }

  public static ActivitySetupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySetupBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding.bind returns for the view and R.layout.activity_setup
    // to this type.
    return (ActivitySetupBinding)bind(component, view, R.layout.activity_setup);
  }
}
