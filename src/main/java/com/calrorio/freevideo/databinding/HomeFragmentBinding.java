/*
 * Holds typed references to the twenty-one views of the home_fragment layout. These include a
 * refresh layout around a scroll view, a banner, a video area with its player, loading bar, play
 * button and title, and several lists. Fields are in alphabetical order, not layout order; the
 * concrete subclass reorders its id slots to fit this constructor. The inflate and bind overloads
 * follow the same pattern as the other bindings, passing DataBindingUtil's default component when
 * none is given and ending in inflateInternal or bind with the home_fragment layout id.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.CommonRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

/**
 * Abstract, so every instance comes from a subclass that has already found each view in the
 * inflated tree.
 */
public abstract class HomeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView brilliantRecyclerView;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final RoundedImageView floatingButton;

  @NonNull
  public final VideoView homeVideoView;

  @NonNull
  public final Banner introduction;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final LinearLayout layout3;

  @NonNull
  public final LinearLayout layout4;

  @NonNull
  public final LinearLayout news;

  @NonNull
  public final CommonRecyclerView repeatRecord1;

  @NonNull
  public final CommonRecyclerView repeatRecord2;

  @NonNull
  public final CommonRecyclerView repeatRecord4;

  @NonNull
  public final ImageView resetFilter;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final LinearLayout ss;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final ConstraintLayout videoContainer;

  @NonNull
  public final ProgressBar videoLoading;

  @NonNull
  public final TextView videoTitle;

  /**
   * Arguments bind to fields purely by position. There are seven LinearLayouts, three
   * CommonRecyclerViews and two ImageViews among the parameters, so any two of the same type could
   * be swapped without a compile error, leaving a field pointing at the wrong view.
   */
  protected HomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView brilliantRecyclerView, ImageView btnPlay, RoundedImageView floatingButton,
      VideoView homeVideoView, Banner introduction, LinearLayout layout1, LinearLayout layout2,
      LinearLayout layout3, LinearLayout layout4, LinearLayout news,
      CommonRecyclerView repeatRecord1, CommonRecyclerView repeatRecord2,
      CommonRecyclerView repeatRecord4, ImageView resetFilter, NestedScrollView scrollView,
      SmartRefreshLayout smartRefreshLayout, LinearLayout ss, LinearLayout titleBar,
      ConstraintLayout videoContainer, ProgressBar videoLoading, TextView videoTitle) {
    // The base binding is set up before the view fields, so nothing here reads a field during the
    // super call.
    super(_bindingComponent, _root, _localFieldCount);
    this.brilliantRecyclerView = brilliantRecyclerView;
    this.btnPlay = btnPlay;
    this.floatingButton = floatingButton;
    this.homeVideoView = homeVideoView;
    this.introduction = introduction;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.layout4 = layout4;
    this.news = news;
    this.repeatRecord1 = repeatRecord1;
    this.repeatRecord2 = repeatRecord2;
    this.repeatRecord4 = repeatRecord4;
    this.resetFilter = resetFilter;
    this.scrollView = scrollView;
    this.smartRefreshLayout = smartRefreshLayout;
    this.ss = ss;
    this.titleBar = titleBar;
    this.videoContainer = videoContainer;
    this.videoLoading = videoLoading;
    this.videoTitle = videoTitle;
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Shares one code path with the four-argument overload by supplying the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.home_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only shapes the layout params and the caller must add the view
    // itself, as a fragment usually does through its container.
    return ViewDataBinding.<HomeFragmentBinding>inflateInternal(inflater, R.layout.home_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.home_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so match_parent or weight sizes on the root have no parent to
    // resolve against until it is attached.
    return ViewDataBinding.<HomeFragmentBinding>inflateInternal(inflater, R.layout.home_fragment, null, false, component);
  }

  public static HomeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static HomeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from home_fragment, since that layout id picks the
    // concrete class.
    return (HomeFragmentBinding)bind(component, view, R.layout.home_fragment);
  }
}
