/*
 * Exposes the seven id-bearing views of the search_activity layout as final fields, and offers
 * inflate and bind factories. Each factory either supplies the default DataBindingComponent or
 * takes one as an Object. The factories end in ViewDataBinding helpers that use
 * R.layout.search_activity to build the concrete binding. That binding locates the views and
 * passes them to the protected constructor, which is the only place the fields are assigned.
 */
package com.calrorio.freevideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;
import com.calrorio.freevideo.common.CommonRecyclerView;

public abstract class SearchActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout newsLinearLayout;

  @NonNull
  public final CommonRecyclerView repeatRecord;

  @NonNull
  public final EditText replyContent;

  @NonNull
  public final RelativeLayout resetSearch;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Button search;

  /**
   * Views come in the same order as the fields, which is alphabetical by name rather than the
   * order of the views in the layout. A subclass must therefore pair each argument with the field
   * of the same name. The constructor copies only references; it does not create any view.
   */
  protected SearchActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, LinearLayout newsLinearLayout, CommonRecyclerView repeatRecord,
      EditText replyContent, RelativeLayout resetSearch, NestedScrollView scrollView,
      Button search) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.newsLinearLayout = newsLinearLayout;
    this.repeatRecord = repeatRecord;
    this.replyContent = replyContent;
    this.resetSearch = resetSearch;
    this.scrollView = scrollView;
    this.search = search;
  }

  /**
   * Passing the parent with attachToRoot false lets LayoutInflater resolve the layout root's size
   * attributes against that parent, without adding the view to it.
   */
  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater,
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
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SearchActivityBinding>inflateInternal(inflater, R.layout.search_activity, root, attachToRoot, component);
  }

  /**
   * Delegates with a null parent and no attachment, so the root's size attributes from the layout
   * are dropped. This suits a screen whose content view is set from the returned root.
   */
  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent) for this instead
   */
  @NonNull
  @Deprecated
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same inflation path as the four-argument overload, but with the parent fixed to null and
    // attachment fixed to false.
    return ViewDataBinding.<SearchActivityBinding>inflateInternal(inflater, R.layout.search_activity, null, false, component);
  }

  /**
   * Wraps an existing view tree that was inflated from search_activity, using the default
   * component, instead of inflating a new tree.
   */
  public static SearchActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent) for this instead
   */
  @Deprecated
  public static SearchActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // R.layout.search_activity tells the lookup which binding class to construct, and the cast
    // narrows the result.
    return (SearchActivityBinding)bind(component, view, R.layout.search_activity);
  }
}
