/*
 * Binds the activity_newslist layout, keeping its LinearLayout, CommonRecyclerView,
 * NestedScrollView and SimpleTitleBar as final fields. Callers obtain an instance through static
 * factories. The inflate overloads create the view tree from R.layout.activity_newslist through
 * ViewDataBinding.inflateInternal. The bind overloads attach to a view already inflated from it
 * through ViewDataBinding.bind. Each factory without a component parameter forwards
 * DataBindingUtil.getDefaultComponent() to its deprecated sibling.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.CommonRecyclerView;
import com.calrorio.freevideo.common.SimpleTitleBar;

public abstract class ActivityNewslistBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout newsLinearLayout;

  @NonNull
  public final CommonRecyclerView repeatRecord;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SimpleTitleBar toolbar;

  /**
   * The int argument goes to ViewDataBinding unchanged and sets how many observable local fields
   * it tracks.
   */
  protected ActivityNewslistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout newsLinearLayout, CommonRecyclerView repeatRecord, NestedScrollView scrollView,
      SimpleTitleBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newsLinearLayout = newsLinearLayout;
    this.repeatRecord = repeatRecord;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityNewslistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewslistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNewslistBinding>inflateInternal(inflater, R.layout.activity_newslist, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewslistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewslistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the returned root has no parent and the caller is responsible for
    // attaching it.
    return ViewDataBinding.<ActivityNewslistBinding>inflateInternal(inflater, R.layout.activity_newslist, null, false, component);
  }

  public static ActivityNewslistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewslistBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNewslistBinding)bind(component, view, R.layout.activity_newslist);
  }
}
