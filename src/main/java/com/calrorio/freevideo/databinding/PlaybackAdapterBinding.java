/*
 * Gives typed, non-null access to seven views of the playback_adapter layout: a CardView, a
 * ConstraintLayout, an ImageView, a RoundedImageView, a LinearLayout and two TextViews. It can
 * create the binding by inflating R.layout.playback_adapter, with or without a parent, or by
 * binding an already inflated view. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to deprecated overloads, which call inflateInternal or
 * ViewDataBinding.bind.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class PlaybackAdapterBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cardContainer;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final RoundedImageView poster;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView viewCount;

  /**
   * Subclasses must pass views in this order. titleText and viewCount share a type, so swapping
   * them compiles but wires the wrong text.
   */
  protected PlaybackAdapterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cardContainer, CardView cardView, ImageView playButton,
      RoundedImageView poster, LinearLayout textContainer, TextView titleText, TextView viewCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContainer = cardContainer;
    this.cardView = cardView;
    this.playButton = playButton;
    this.poster = poster;
    this.textContainer = textContainer;
    this.titleText = titleText;
    this.viewCount = viewCount;
  }

  @NonNull
  public static PlaybackAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a parent ViewGroup, the inflated view takes layout params from it; attachToRoot true
    // also adds it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlaybackAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which binding class the runtime builds, so the result is a
    // PlaybackAdapterBinding.
    return ViewDataBinding.<PlaybackAdapterBinding>inflateInternal(inflater, R.layout.playback_adapter, root, attachToRoot, component);
  }

  @NonNull
  public static PlaybackAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlaybackAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout params stay unresolved until it is placed in a
    // container.
    return ViewDataBinding.<PlaybackAdapterBinding>inflateInternal(inflater, R.layout.playback_adapter, null, false, component);
  }

  @NonNull
  public static PlaybackAdapterBinding bind(@NonNull View view) {
    // view should be the root of an inflated playback_adapter layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlaybackAdapterBinding bind(@NonNull View view, @Nullable Object component) {
    return (PlaybackAdapterBinding)bind(component, view, R.layout.playback_adapter);
  }
}
