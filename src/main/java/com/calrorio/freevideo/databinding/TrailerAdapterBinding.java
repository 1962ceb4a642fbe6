/*
 * Exposes the five views of the trailer_adapter layout through final fields: a LinearLayout, two
 * RoundedImageViews and two TextViews. It also provides static factories for the layout. Every
 * inflate call reaches inflateInternal with R.layout.trailer_adapter, and every bind call reaches
 * ViewDataBinding.bind. Both use DataBindingUtil.getDefaultComponent when no component is given.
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

public abstract class TrailerAdapterBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout trailerContainer;

  @NonNull
  public final RoundedImageView trailerLogo1;

  @NonNull
  public final RoundedImageView trailerLogo2;

  @NonNull
  public final TextView trailerTitle1;

  @NonNull
  public final TextView trailerTitle2;

  /**
   * Stores each supplied view once, and a subclass must pass them in this parameter order.
   * _localFieldCount goes to the base class as the number of observable fields to track.
   */
  protected TrailerAdapterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout trailerContainer, RoundedImageView trailerLogo1, RoundedImageView trailerLogo2,
      TextView trailerTitle1, TextView trailerTitle2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.trailerContainer = trailerContainer;
    this.trailerLogo1 = trailerLogo1;
    this.trailerLogo2 = trailerLogo2;
    this.trailerTitle1 = trailerTitle1;
    this.trailerTitle2 = trailerTitle2;
  }

  /**
   * Forwards to the four-argument form with the default component. attachToRoot true adds the new
   * views to root immediately.
   */
  @NonNull
  public static TrailerAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TrailerAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TrailerAdapterBinding>inflateInternal(inflater, R.layout.trailer_adapter, root, attachToRoot, component);
  }

  @NonNull
  public static TrailerAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TrailerAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout attributes are not resolved against a container.
    return ViewDataBinding.<TrailerAdapterBinding>inflateInternal(inflater, R.layout.trailer_adapter, null, false, component);
  }

  /**
   * Binds a view inflated elsewhere from trailer_adapter and creates no new views.
   */
  public static TrailerAdapterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TrailerAdapterBinding bind(@NonNull View view, @Nullable Object component) {
    return (TrailerAdapterBinding)bind(component, view, R.layout.trailer_adapter);
  }
}
