/*
 * Binds the activity_personal layout, holding its RelativeLayout TouXiang, a RoundedImageView, a
 * NestedScrollView, a SimpleTitleBar and the TextView yongHuID as final fields. The inflate
 * overloads build the view tree from R.layout.activity_personal through
 * ViewDataBinding.inflateInternal. The bind overloads wrap an existing view through
 * ViewDataBinding.bind and cast the result. Overloads with no component argument pass
 * DataBindingUtil.getDefaultComponent() along, while those taking a component are deprecated.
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
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class ActivityPersonalBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout TouXiang;

  /**
   * RoundedImageView comes from the roundedimageview library, so this binding needs that
   * dependency on the classpath.
   */
  @NonNull
  public final RoundedImageView imgProfile;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SimpleTitleBar toolbar;

  @NonNull
  public final TextView yongHuID;

  /**
   * Fields are assigned from the arguments once and never change, so a binding always points at
   * the same view instances.
   */
  protected ActivityPersonalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout TouXiang, RoundedImageView imgProfile, NestedScrollView scrollView,
      SimpleTitleBar toolbar, TextView yongHuID) {
    super(_bindingComponent, _root, _localFieldCount);
    this.TouXiang = TouXiang;
    this.imgProfile = imgProfile;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.yongHuID = yongHuID;
  }

  @NonNull
  public static ActivityPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPersonalBinding>inflateInternal(inflater, R.layout.activity_personal, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPersonalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves attaching the returned root to the caller.
    return ViewDataBinding.<ActivityPersonalBinding>inflateInternal(inflater, R.layout.activity_personal, null, false, component);
  }

  public static ActivityPersonalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPersonalBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPersonalBinding)bind(component, view, R.layout.activity_personal);
  }
}
