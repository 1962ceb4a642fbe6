/*
 * Holds typed references to the views of R.layout.recommend_adapter, whose root is a CardView
 * rather than a LinearLayout. mapBindings fills a 7-slot array, with the root at slot 0 and
 * R.id.container through R.id.view_time at slots 1 to 6. The private constructor passes slots 1 to
 * 6 up. The layout has no variables, so the only binding state is the dirty flag in mDirtyFlags.
 */
package com.calrorio.freevideo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrorio.freevideo.R;

/**
 * Concrete binding for R.layout.recommend_adapter with no layout variables; it only resolves views.
 */
public class RecommendAdapterBindingImpl extends RecommendAdapterBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.container, 1);
    sViewsWithIds.put(R.id.poster, 2);
    sViewsWithIds.put(R.id.play_button, 3);
    sViewsWithIds.put(R.id.title_text1, 4);
    sViewsWithIds.put(R.id.title_text2, 5);
    sViewsWithIds.put(R.id.view_time, 6);
  }
  // views
  @NonNull
  private final androidx.cardview.widget.CardView mboundView0;

  private long mDirtyFlags = -1L;

  public RecommendAdapterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private RecommendAdapterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // R.id.play_button at slot 3 is passed before R.id.poster at slot 2. Both are
    // RoundedImageView, so swapping them would still compile but would bind the wrong view.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (com.makeramen.roundedimageview.RoundedImageView) bindings[3]
        , (com.makeramen.roundedimageview.RoundedImageView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        );
    // The cast to CardView throws ClassCastException if the layout root is another type.
    this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Returns true for any variable id, though nothing is stored.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
