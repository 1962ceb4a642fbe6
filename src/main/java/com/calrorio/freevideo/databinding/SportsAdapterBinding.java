/*
 * Holds typed references to the six views of the sports_adapter layout and offers static factories
 * that either inflate that layout or attach to a view already inflated from it. Every inflate
 * overload ends in inflateInternal with R.layout.sports_adapter, and every bind overload ends in
 * ViewDataBinding.bind. When the caller gives no component, the default DataBindingComponent is
 * filled in. Being abstract, the class gets its views only through a subclass constructor.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class SportsAdapterBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RoundedImageView playButton;

  @NonNull
  public final RoundedImageView poster;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView titleText1;

  @NonNull
  public final TextView viewCount;

  /**
   * Each view is stored once in a final field. _localFieldCount tells the base class how many
   * observable fields it must track.
   */
  protected SportsAdapterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, RoundedImageView playButton, RoundedImageView poster,
      TextView titleText, TextView titleText1, TextView viewCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.playButton = playButton;
    this.poster = poster;
    this.titleText = titleText;
    this.titleText1 = titleText1;
    this.viewCount = viewCount;
  }

  /**
   * With attachToRoot true, the new hierarchy is added to root. With false, root only supplies the
   * layout parameters.
   */
  @NonNull
  public static SportsAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SportsAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SportsAdapterBinding>inflateInternal(inflater, R.layout.sports_adapter, root, attachToRoot, component);
  }

  /**
   * Passes a null parent and attachToRoot false, so the root's layout attributes are not resolved
   * against a container.
   */
  @NonNull
  public static SportsAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SportsAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SportsAdapterBinding>inflateInternal(inflater, R.layout.sports_adapter, null, false, component);
  }

  /**
   * Wraps a view already inflated from sports_adapter instead of inflating a new one, and casts
   * the result back to this type.
   */
  public static SportsAdapterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SportsAdapterBinding bind(@NonNull View view, @Nullable Object component) {
    return (SportsAdapterBinding)bind(component, view, R.layout.sports_adapter);
  }
}
