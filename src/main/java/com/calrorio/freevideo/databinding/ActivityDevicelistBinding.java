/*
 * Exposes the three views of the activity_devicelist layout, a CommonRecyclerView, a
 * NestedScrollView and a SimpleTitleBar, as final fields, and provides static factories for
 * getting a binding of that layout. The inflate overloads end in ViewDataBinding.inflateInternal
 * with R.layout.activity_devicelist. The bind overloads cast the result of ViewDataBinding.bind
 * for an existing view. Overloads lacking a component argument substitute
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads that take one.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.CommonRecyclerView;
import com.calrorio.freevideo.common.SimpleTitleBar;

public abstract class ActivityDevicelistBinding extends ViewDataBinding {
  @NonNull
  public final CommonRecyclerView repeatRecord;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SimpleTitleBar toolbar;

  /**
   * Each field is assigned once here and is final, so a binding refers to the same view instances
   * for its whole lifetime.
   */
  protected ActivityDevicelistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonRecyclerView repeatRecord, NestedScrollView scrollView, SimpleTitleBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.repeatRecord = repeatRecord;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityDevicelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root. When it is false, root only
    // supplies layout parameters for the inflated root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDevicelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDevicelistBinding>inflateInternal(inflater, R.layout.activity_devicelist, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDevicelistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDevicelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDevicelistBinding>inflateInternal(inflater, R.layout.activity_devicelist, null, false, component);
  }

  public static ActivityDevicelistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDevicelistBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDevicelistBinding)bind(component, view, R.layout.activity_devicelist);
  }
}
