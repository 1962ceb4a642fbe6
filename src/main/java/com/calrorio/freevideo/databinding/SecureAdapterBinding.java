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

/**
 * Binding for R.layout.secure_adapter: a container with title, content and data text views. Each
 * field is set once in the constructor.
 */
public abstract class SecureAdapterBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView dataText;

  @NonNull
  public final TextView titleText;

  protected SecureAdapterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TextView contentText, TextView dataText, TextView titleText) {
    // The superclass must be initialised first. Then each view reference is stored as given.
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.contentText = contentText;
    this.dataText = dataText;
    this.titleText = titleText;
  }

  @NonNull
  public static SecureAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component. root may be null only if attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) for this instead
   */
  @NonNull
  @Deprecated
  public static SecureAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends at this call, with R.layout.secure_adapter.
    return ViewDataBinding.<SecureAdapterBinding>inflateInternal(inflater, R.layout.secure_adapter, root, attachToRoot, component);
  }

  @NonNull
  public static SecureAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) for this instead
   */
  @NonNull
  @Deprecated
  public static SecureAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root's XML layout params are not applied.
    return ViewDataBinding.<SecureAdapterBinding>inflateInternal(inflater, R.layout.secure_adapter, null, false, component);
  }

  public static SecureAdapterBinding bind(@NonNull View view) {
    // The view must have been inflated from R.layout.secure_adapter.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent) for this instead
   */
  @Deprecated
  public static SecureAdapterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the layout id matching this binding class.
    return (SecureAdapterBinding)bind(component, view, R.layout.secure_adapter);
  }
}
