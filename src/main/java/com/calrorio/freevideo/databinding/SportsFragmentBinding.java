/*
 * Gives typed access to the eleven views of the sports_fragment layout, among them a Banner, two
 * CommonRecyclerView lists, a NestedScrollView and a SmartRefreshLayout. It also provides static
 * factories for the layout. The inflate overloads funnel into inflateInternal with
 * R.layout.sports_fragment, and the bind overloads funnel into ViewDataBinding.bind. Each falls
 * back to DataBindingUtil.getDefaultComponent when no component is passed. Being abstract, the
 * class is only created through a subclass.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.CommonRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public abstract class SportsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView bannerText;

  @NonNull
  public final Banner introduction;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final RoundedImageView poster;

  @NonNull
  public final CommonRecyclerView repeatRecord1;

  @NonNull
  public final CommonRecyclerView repeatRecord2;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  /**
   * Typed as a bare View, so code that uses it gets no widget-specific methods without a cast.
   */
  @NonNull
  public final View statusPosition;

  @NonNull
  public final LinearLayout titleBar;

  /**
   * Parameters follow the field order, not the layout order, so a subclass must pass each view in
   * exactly this sequence.
   */
  protected SportsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bannerText, Banner introduction, LinearLayout layout1, LinearLayout layout2,
      RoundedImageView poster, CommonRecyclerView repeatRecord1, CommonRecyclerView repeatRecord2,
      NestedScrollView scrollView, SmartRefreshLayout smartRefreshLayout, View statusPosition,
      LinearLayout titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerText = bannerText;
    this.introduction = introduction;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.poster = poster;
    this.repeatRecord1 = repeatRecord1;
    this.repeatRecord2 = repeatRecord2;
    this.scrollView = scrollView;
    this.smartRefreshLayout = smartRefreshLayout;
    this.statusPosition = statusPosition;
    this.titleBar = titleBar;
  }

  @NonNull
  public static SportsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component. The three-argument form above forwards here with the default one.
   */
  @Deprecated
  @NonNull
  public static SportsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SportsFragmentBinding>inflateInternal(inflater, R.layout.sports_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static SportsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SportsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false yields a detached root that the caller must add to a
    // container itself.
    return ViewDataBinding.<SportsFragmentBinding>inflateInternal(inflater, R.layout.sports_fragment, null, false, component);
  }

  public static SportsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Gets the binding for a view already inflated from sports_fragment and casts it to this type.
   */
  @Deprecated
  public static SportsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (SportsFragmentBinding)bind(component, view, R.layout.sports_fragment);
  }
}
