/*
 * Maps the views of R.layout.normal_countdown into typed fields without layout variables: a title
 * bar, a RoundedImageView, three TextViews and a Button. mapBindings fills a 7-slot array with the
 * root at slot 0 and the six ids of sViewsWithIds at slots 1 to 6. The private constructor
 * reorders them into the superclass parameter order. mDirtyFlags, guarded by the instance lock, is
 * the only state that changes after construction.
 */
package com.calrorio.freevideo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrorio.freevideo.R;

/**
 * Concrete binding for R.layout.normal_countdown with no layout variables; it only resolves views.
 */
public class NormalCountdownBindingImpl extends NormalCountdownBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.pic_countdown, 2);
    sViewsWithIds.put(R.id.title_countdown, 3);
    sViewsWithIds.put(R.id.content_countdown, 4);
    sViewsWithIds.put(R.id.time_countdown, 5);
    sViewsWithIds.put(R.id.countdown_btn, 6);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public NormalCountdownBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private NormalCountdownBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 4, R.id.content_countdown, is passed first and slot 1, the title bar, is passed last.
    // Swapping two TextView slots would still compile but would bind the wrong views.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (android.widget.Button) bindings[6]
        , (com.makeramen.roundedimageview.RoundedImageView) bindings[2]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[3]
        , (com.calrorio.freevideo.common.SimpleTitleBar) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs after every field is set, so the rebind it schedules starts from a complete binding.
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
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // A zero here makes hasPendingBindings return false until the next invalidateAll.
        mDirtyFlags = 0;
    }
  }
}
