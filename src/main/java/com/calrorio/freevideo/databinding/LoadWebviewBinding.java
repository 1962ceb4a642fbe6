/*
 * Holds typed references to the web view and the custom title bar of the load_webview layout. The
 * inflate and bind overloads without a component argument pass DataBindingUtil's default
 * component, and each path ends in inflateInternal or bind with the load_webview layout id. A
 * concrete subclass supplies the two views, found by id, to the protected constructor, and they
 * stay fixed for the binding's life.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SimpleTitleBar;

public abstract class LoadWebviewBinding extends ViewDataBinding {
  @NonNull
  public final WebView myWeb;

  @NonNull
  public final SimpleTitleBar toolbar;

  /**
   * The base binding is set up first, then the two views are stored in the order the subclass
   * passes them.
   */
  protected LoadWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView myWeb, SimpleTitleBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.myWeb = myWeb;
    this.toolbar = toolbar;
  }

  @NonNull
  public static LoadWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Routes through the deprecated four-argument overload with the default component, keeping a
    // single inflate path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.load_webview, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static LoadWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params and the returned root still has
    // no parent.
    return ViewDataBinding.<LoadWebviewBinding>inflateInternal(inflater, R.layout.load_webview, root, attachToRoot, component);
  }

  @NonNull
  public static LoadWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.load_webview, null, false, component)
   */
  @NonNull
  @Deprecated
  public static LoadWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent layout params, leaving attachment to the caller.
    return ViewDataBinding.<LoadWebviewBinding>inflateInternal(inflater, R.layout.load_webview, null, false, component);
  }

  public static LoadWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static LoadWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The load_webview id picks the binding class for the view, and the cast relies on that match.
    return (LoadWebviewBinding)bind(component, view, R.layout.load_webview);
  }
}
