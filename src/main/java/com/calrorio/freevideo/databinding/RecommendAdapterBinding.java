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
 * Binding for R.layout.recommend_adapter. Each public field holds the view with the matching id in
 * that layout and is set once in the constructor, so callers can read views without findViewById.
 */
public abstract class RecommendAdapterBinding extends ViewDataBinding {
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

  protected RecommendAdapterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, RoundedImageView playButton, RoundedImageView poster,
      TextView titleText1, TextView titleText2, TextView viewTime) {
    // The superclass must be initialised before the view fields are assigned. The local field
    // count is the number of observable fields the concrete subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.playButton = playButton;
    this.poster = poster;
    this.titleText1 = titleText1;
    this.titleText2 = titleText2;
    this.viewTime = viewTime;
  }

  @NonNull
  public static RecommendAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component so callers need not pass one. With attachToRoot
    // false, root only supplies layout params and the inflated view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) for this instead
   */
  @NonNull
  @Deprecated
  public static RecommendAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, so changing the layout resource id here changes all of
    // them.
    return ViewDataBinding.<RecommendAdapterBinding>inflateInternal(inflater, R.layout.recommend_adapter, root, attachToRoot, component);
  }

  @NonNull
  public static RecommendAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) for this instead
   */
  @NonNull
  @Deprecated
  public static RecommendAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attach, so the root view gets no parent layout params. Use the
    // overload with a parent when the view goes into a list or other container.
    return ViewDataBinding.<RecommendAdapterBinding>inflateInternal(inflater, R.layout.recommend_adapter, null, false, component);
  }

  /**
   * Binds a view that is already inflated. It must come from R.layout.recommend_adapter, or the
   * cast in the overload below fails.
   */
  public static RecommendAdapterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent) for this instead
   */
  @Deprecated
  public static RecommendAdapterBinding bind(@NonNull View view, @Nullable Object component) {
    return (RecommendAdapterBinding)bind(component, view, R.layout.recommend_adapter);
  }
}
