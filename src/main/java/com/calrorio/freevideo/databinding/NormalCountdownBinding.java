/*
 * Gives typed, non-null access to six views of the normal_countdown layout: three TextViews, a
 * Button, a RoundedImageView and a SimpleTitleBar. The factory methods either inflate
 * R.layout.normal_countdown or attach to a view already inflated from it. Either way the runtime
 * builds the concrete binding registered for that layout id. Each overload without a component
 * argument passes DataBindingUtil.getDefaultComponent() to its deprecated twin, which does the
 * work.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SimpleTitleBar;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class NormalCountdownBinding extends ViewDataBinding {
  @NonNull
  public final TextView contentCountdown;

  @NonNull
  public final Button countdownBtn;

  @NonNull
  public final RoundedImageView picCountdown;

  @NonNull
  public final TextView timeCountdown;

  @NonNull
  public final TextView titleCountdown;

  @NonNull
  public final SimpleTitleBar toolbar;

  /**
   * Subclasses pass in views they have already found in the layout. _localFieldCount is the number
   * of observable fields the subclass tracks.
   */
  protected NormalCountdownBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView contentCountdown, Button countdownBtn, RoundedImageView picCountdown,
      TextView timeCountdown, TextView titleCountdown, SimpleTitleBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentCountdown = contentCountdown;
    this.countdownBtn = countdownBtn;
    this.picCountdown = picCountdown;
    this.timeCountdown = timeCountdown;
    this.titleCountdown = titleCountdown;
    this.toolbar = toolbar;
  }

  @NonNull
  public static NormalCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params for the new view. When attachToRoot is true, the inflated view
    // is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NormalCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which binding class inflateInternal builds, so the result is always
    // this type for normal_countdown.
    return ViewDataBinding.<NormalCountdownBinding>inflateInternal(inflater, R.layout.normal_countdown, root, attachToRoot, component);
  }

  @NonNull
  public static NormalCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated with null and false and its layout params are
    // not resolved against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NormalCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NormalCountdownBinding>inflateInternal(inflater, R.layout.normal_countdown, null, false, component);
  }

  @NonNull
  public static NormalCountdownBinding bind(@NonNull View view) {
    // view should be the root of an inflated normal_countdown layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NormalCountdownBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id passed here selects the binding class.
    return (NormalCountdownBinding)bind(component, view, R.layout.normal_countdown);
  }
}
