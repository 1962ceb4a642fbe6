/*
 * Binds the activity_modify_phone_2 layout. Four EditText fields, phone1 to phone4, along with two
 * TextViews, two RelativeLayouts, a NestedScrollView and a SimpleTitleBar, become final fields set
 * once in the constructor. Static factories produce the binding either by inflating
 * R.layout.activity_modify_phone_2 via ViewDataBinding.inflateInternal or by binding an existing
 * view via ViewDataBinding.bind. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent(), and the component-taking ones are deprecated.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.SimpleTitleBar;

public abstract class ActivityModifyPhone2Binding extends ViewDataBinding {
  @NonNull
  public final TextView daoJi;

  @NonNull
  public final RelativeLayout nincheng;

  @NonNull
  public final EditText phone1;

  @NonNull
  public final EditText phone2;

  @NonNull
  public final EditText phone3;

  @NonNull
  public final EditText phone4;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView sendTxt;

  @NonNull
  public final RelativeLayout shengri;

  @NonNull
  public final SimpleTitleBar toolbar;

  /**
   * Four EditText parameters and two RelativeLayout parameters share a type, so only argument
   * position decides which field gets which view. Reordering such arguments compiles silently but
   * mismatches the fields.
   */
  protected ActivityModifyPhone2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView daoJi, RelativeLayout nincheng, EditText phone1, EditText phone2, EditText phone3,
      EditText phone4, NestedScrollView scrollView, TextView sendTxt, RelativeLayout shengri,
      SimpleTitleBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.daoJi = daoJi;
    this.nincheng = nincheng;
    this.phone1 = phone1;
    this.phone2 = phone2;
    this.phone3 = phone3;
    this.phone4 = phone4;
    this.scrollView = scrollView;
    this.sendTxt = sendTxt;
    this.shengri = shengri;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityModifyPhone2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityModifyPhone2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null. With attachToRoot false it only supplies layout parameters for the
    // inflated root; with true, the inflated tree is also added to it.
    return ViewDataBinding.<ActivityModifyPhone2Binding>inflateInternal(inflater, R.layout.activity_modify_phone_2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityModifyPhone2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityModifyPhone2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityModifyPhone2Binding>inflateInternal(inflater, R.layout.activity_modify_phone_2, null, false, component);
  }

  public static ActivityModifyPhone2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityModifyPhone2Binding bind(@NonNull View view, @Nullable Object component) {
    // view is expected to be the root of a tree inflated from this layout, and the result is cast
    // to this type.
    return (ActivityModifyPhone2Binding)bind(component, view, R.layout.activity_modify_phone_2);
  }
}
