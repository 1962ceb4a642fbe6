/*
 * Holds typed references to the views of the me_fragment layout: a title bar, a scroll view, a
 * header, a profile picture and its frame, two text views and a button row. As in the other
 * bindings, the inflate overloads build the view tree and binding together, and bind wraps a view
 * that already holds this layout. Calls without a component argument pass DataBindingUtil's
 * default component, and every path reaches inflateInternal or bind with the me_fragment layout
 * id. Fields are final, set once by the protected constructor from views a concrete subclass has
 * matched by id.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class MeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnPersonal;

  @NonNull
  public final RelativeLayout divPhoto;

  @NonNull
  public final LinearLayout head;

  @NonNull
  public final RoundedImageView imgProfile;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView smallName;

  @NonNull
  public final LinearLayout titleBar;

  /**
   * Fields are filled by position. The three LinearLayouts and the two TextViews, nickName and
   * smallName, can each be swapped with one of the same type without a compile error.
   */
  protected MeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnPersonal, RelativeLayout divPhoto, LinearLayout head,
      RoundedImageView imgProfile, TextView nickName, NestedScrollView scrollView,
      TextView smallName, LinearLayout titleBar) {
    // The base binding is set up before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPersonal = btnPersonal;
    this.divPhoto = divPhoto;
    this.head = head;
    this.imgProfile = imgProfile;
    this.nickName = nickName;
    this.scrollView = scrollView;
    this.smallName = smallName;
    this.titleBar = titleBar;
  }

  @NonNull
  public static MeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so this overload and the four-argument one share one path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.me_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static MeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing false for attachToRoot leaves the inflated view detached, with root used only for
    // its layout params; true adds it to root.
    return ViewDataBinding.<MeFragmentBinding>inflateInternal(inflater, R.layout.me_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.me_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static MeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent given, the root's layout params are not resolved until the caller attaches
    // the view.
    return ViewDataBinding.<MeFragmentBinding>inflateInternal(inflater, R.layout.me_fragment, null, false, component);
  }

  public static MeFragmentBinding bind(@NonNull View view) {
    // Wraps a view that already holds me_fragment rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from me_fragment, since that layout id selects
    // which binding class is built.
    return (MeFragmentBinding)bind(component, view, R.layout.me_fragment);
  }
}
