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

/**
 * Binding for R.layout.search_adapter. Its fields match RecommendAdapterBinding by name and type,
 * but the two classes are not related by type, so neither can stand in for the other.
 */
public abstract class SearchAdapterBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RoundedImageView playButton;

  @NonNull
  public final RoundedImageView poster;

  @NonNull
  public final TextView titleText1;

  @NonNull
  public final TextView titleText2;

  @NonNull
  public final TextView viewTime;

  protected SearchAdapterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, RoundedImageView playButton, RoundedImageView poster,
      TextView titleText1, TextView titleText2, TextView viewTime) {
    // The view fields are assigned after the superclass constructor. All of them are final and are
    // never reassigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.playButton = playButton;
    this.poster = poster;
    this.titleText1 = titleText1;
    this.titleText2 = titleText2;
    this.viewTime = viewTime;
  }

  @NonNull
  public static SearchAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot false, root supplies only layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) for this instead
   */
  @NonNull
  @Deprecated
  public static SearchAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads meet here. The layout id sets which XML gets inflated.
    return ViewDataBinding.<SearchAdapterBinding>inflateInternal(inflater, R.layout.search_adapter, root, attachToRoot, component);
  }

  @NonNull
  public static SearchAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) for this instead
   */
  @NonNull
  @Deprecated
  public static SearchAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so XML root layout params are ignored. Prefer the overload with a parent
    // for list items.
    return ViewDataBinding.<SearchAdapterBinding>inflateInternal(inflater, R.layout.search_adapter, null, false, component);
  }

  public static SearchAdapterBinding bind(@NonNull View view) {
    // The view must come from R.layout.search_adapter, or the cast below fails.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent) for this instead
   */
  @Deprecated
  public static SearchAdapterBinding bind(@NonNull View view, @Nullable Object component) {
    return (SearchAdapterBinding)bind(component, view, R.layout.search_adapter);
  }
}
