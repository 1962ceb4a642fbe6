/*
 * Binds the activity_secure layout, exposing the TextView nincheng, four RelativeLayouts (shebei,
 * shouji, xiugai, zhuxiao), a NestedScrollView and a SimpleTitleBar as final fields. Static
 * inflate methods create the views from R.layout.activity_secure through
 * ViewDataBinding.inflateInternal. Static bind methods cast the result of ViewDataBinding.bind on
 * an existing view. Component-less overloads supply DataBindingUtil.getDefaultComponent() and
 * defer to the deprecated overloads that take an explicit component.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SimpleTitleBar;

public abstract class ActivitySecureBinding extends ViewDataBinding {
  @NonNull
  public final TextView nincheng;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RelativeLayout shebei;

  @NonNull
  public final RelativeLayout shouji;

  @NonNull
  public final SimpleTitleBar toolbar;

  @NonNull
  public final RelativeLayout xiugai;

  @NonNull
  public final RelativeLayout zhuxiao;

  /**
   * Four parameters are RelativeLayouts, so their position alone picks the field. Keep the
   * argument order in step with every caller of this constructor.
   */
  protected ActivitySecureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nincheng, NestedScrollView scrollView, RelativeLayout shebei, RelativeLayout shouji,
      SimpleTitleBar toolbar, RelativeLayout xiugai, RelativeLayout zhuxiao) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nincheng = nincheng;
    this.scrollView = scrollView;
    this.shebei = shebei;
    this.shouji = shouji;
    this.toolbar = toolbar;
    this.xiugai = xiugai;
    this.zhuxiao = zhuxiao;
  }

  @NonNull
  public static ActivitySecureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated tree to root. With false, root, if given, is used only
    // for the root view's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySecureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component is handed to inflateInternal unchanged and may be null.
    return ViewDataBinding.<ActivitySecureBinding>inflateInternal(inflater, R.layout.activity_secure, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySecureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySecureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySecureBinding>inflateInternal(inflater, R.layout.activity_secure, null, false, component);
  }

  public static ActivitySecureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySecureBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySecureBinding)bind(component, view, R.layout.activity_secure);
  }
}
