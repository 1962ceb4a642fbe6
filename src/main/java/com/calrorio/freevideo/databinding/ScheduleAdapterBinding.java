/*
 * Gives typed access to the twelve views of the schedule_adapter layout and several ways to obtain
 * it. Every inflate and bind entry point fills in the default DataBindingComponent when none is
 * given, then calls a ViewDataBinding helper keyed to R.layout.schedule_adapter. That helper
 * builds the concrete subclass, whose constructor finds the views and passes them to the protected
 * constructor here. The fields are final and are set once, in that constructor.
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

public abstract class ScheduleAdapterBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout scheduleJiHua;

  @NonNull
  public final LinearLayout scheduleJieShu;

  @NonNull
  public final RoundedImageView scheduleLogo1;

  @NonNull
  public final RoundedImageView scheduleLogo2;

  @NonNull
  public final TextView schedulePlayer1;

  @NonNull
  public final TextView schedulePlayer2;

  @NonNull
  public final TextView scheduleTime;

  @NonNull
  public final TextView scheduleToday;

  @NonNull
  public final TextView scheduleVS;

  @NonNull
  public final LinearLayout scheduleWei;

  @NonNull
  public final LinearLayout scheduleZhiBo;

  @NonNull
  public final LinearLayout trailerContainer;

  /**
   * Parameters arrive in field-name order, not layout order, so a subclass must pass each view in
   * its field's position. _localFieldCount is the number of observable fields the subclass tracks.
   */
  protected ScheduleAdapterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout scheduleJiHua, LinearLayout scheduleJieShu, RoundedImageView scheduleLogo1,
      RoundedImageView scheduleLogo2, TextView schedulePlayer1, TextView schedulePlayer2,
      TextView scheduleTime, TextView scheduleToday, TextView scheduleVS, LinearLayout scheduleWei,
      LinearLayout scheduleZhiBo, LinearLayout trailerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scheduleJiHua = scheduleJiHua;
    this.scheduleJieShu = scheduleJieShu;
    this.scheduleLogo1 = scheduleLogo1;
    this.scheduleLogo2 = scheduleLogo2;
    this.schedulePlayer1 = schedulePlayer1;
    this.schedulePlayer2 = schedulePlayer2;
    this.scheduleTime = scheduleTime;
    this.scheduleToday = scheduleToday;
    this.scheduleVS = scheduleVS;
    this.scheduleWei = scheduleWei;
    this.scheduleZhiBo = scheduleZhiBo;
    this.trailerContainer = trailerContainer;
  }

  /**
   * Suits list rows: passing the parent with attachToRoot false lets the layout root's size
   * attributes be resolved against that parent, and leaves attaching the row to the caller.
   */
  @NonNull
  public static ScheduleAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) for this instead
   */
  @NonNull
  @Deprecated
  public static ScheduleAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ScheduleAdapterBinding>inflateInternal(inflater, R.layout.schedule_adapter, root, attachToRoot, component);
  }

  /**
   * With no parent, LayoutInflater ignores the layout root's own width and height attributes, so
   * the caller must supply layout parameters later.
   */
  @NonNull
  public static ScheduleAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) for this instead
   */
  @NonNull
  @Deprecated
  public static ScheduleAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false flag here are what make the one-argument inflate return a detached
    // view.
    return ViewDataBinding.<ScheduleAdapterBinding>inflateInternal(inflater, R.layout.schedule_adapter, null, false, component);
  }

  /**
   * For a view already inflated from schedule_adapter without data binding. The default component
   * is filled in as in the inflate overloads.
   */
  public static ScheduleAdapterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent) for this instead
   */
  @Deprecated
  public static ScheduleAdapterBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed here selects which binding the shared lookup builds, and the cast
    // narrows the result back to this type.
    return (ScheduleAdapterBinding)bind(component, view, R.layout.schedule_adapter);
  }
}
