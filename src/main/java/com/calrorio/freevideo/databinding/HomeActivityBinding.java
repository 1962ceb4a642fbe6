/*
 * Exposes the status position view, the bottom tab navigation and the view pager of the
 * home_activity layout as final fields. It offers the same inflate and bind entry points as the
 * other bindings, each ending in ViewDataBinding's inflateInternal or bind with the home_activity
 * layout id. Overloads without a component argument use DataBindingUtil's default one. A concrete
 * subclass supplies the matched views to the protected constructor.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.ui.NoSlideViewPager;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public abstract class HomeActivityBinding extends ViewDataBinding {
  @NonNull
  public final View statusPosition;

  @NonNull
  public final PageNavigationView tabs;

  @NonNull
  public final NoSlideViewPager viewPager;

  /**
   * The super call comes first, so the base binding is set up before any view field is assigned.
   */
  protected HomeActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View statusPosition, PageNavigationView tabs, NoSlideViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statusPosition = statusPosition;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component rather than repeating the inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.home_activity, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root at once; with false, root only
    // lends its layout params.
    return ViewDataBinding.<HomeActivityBinding>inflateInternal(inflater, R.layout.home_activity, root, attachToRoot, component);
  }

  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.home_activity, null, false, component)
   */
  @NonNull
  @Deprecated
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view comes back detached, for callers that attach it themselves.
    return ViewDataBinding.<HomeActivityBinding>inflateInternal(inflater, R.layout.home_activity, null, false, component);
  }

  public static HomeActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static HomeActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the view having been inflated from home_activity, since that layout id
    // selects the binding class.
    return (HomeActivityBinding)bind(component, view, R.layout.home_activity);
  }
}
