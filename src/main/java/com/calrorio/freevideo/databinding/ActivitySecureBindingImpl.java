/*
 * Holds typed references to the views of R.layout.activity_secure. mapBindings fills an 8-slot
 * array from sViewsWithIds, with the root at slot 0. The private constructor passes slots 1 to 7
 * up in the superclass's parameter order. With no layout variables, rebinding only clears
 * mDirtyFlags.
 */
package com.calrorio.freevideo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrorio.freevideo.R;

/**
 * Concrete binding for R.layout.activity_secure with no layout variables; it only resolves views.
 */
public class ActivitySecureBindingImpl extends ActivitySecureBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.scrollView, 2);
    sViewsWithIds.put(R.id.xiugai, 3);
    sViewsWithIds.put(R.id.shouji, 4);
    sViewsWithIds.put(R.id.nincheng, 5);
    sViewsWithIds.put(R.id.shebei, 6);
    sViewsWithIds.put(R.id.zhuxiao, 7);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  private long mDirtyFlags = -1L;

  public ActivitySecureBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 is the slot count: the root at slot 0 plus the ids at slots 1 to 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivitySecureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, so slot 5, R.id.nincheng, goes first and
    // slot 3, R.id.xiugai, goes sixth. A cast throws ClassCastException if the layout puts another
    // view type at that id.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[5]
        , (androidx.core.widget.NestedScrollView) bindings[2]
        , (android.widget.RelativeLayout) bindings[6]
        , (android.widget.RelativeLayout) bindings[4]
        , (com.calrorio.freevideo.common.SimpleTitleBar) bindings[1]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.RelativeLayout) bindings[7]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only bit 0, the one flag this binding uses, and requestRebind then schedules
        // executeBindings.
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
        mDirtyFlags = 0;
    }
  }
}
