/*
 * Builds the concrete binding for home_fragment by walking the inflated tree once and placing each
 * view with a known id into a numbered slot. It then casts the slots in the parent's alphabetical
 * parameter order. No view is written during a rebind; a single dirty bit records whether a rebind
 * is pending, set by invalidateAll and cleared by executeBindings.
 */
package com.calrorio.freevideo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;

public class HomeFragmentBindingImpl extends HomeFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers follow layout order, from the title bar at 1 to the floating button at 21;
        // slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.ss, 2);
        sViewsWithIds.put(R.id.resetFilter, 3);
        sViewsWithIds.put(R.id.news, 4);
        sViewsWithIds.put(R.id.smartRefreshLayout, 5);
        sViewsWithIds.put(R.id.scrollView, 6);
        sViewsWithIds.put(R.id.introduction, 7);
        sViewsWithIds.put(R.id.videoContainer, 8);
        sViewsWithIds.put(R.id.homeVideoView, 9);
        sViewsWithIds.put(R.id.videoLoading, 10);
        sViewsWithIds.put(R.id.btnPlay, 11);
        sViewsWithIds.put(R.id.videoTitle, 12);
        sViewsWithIds.put(R.id.layout1, 13);
        sViewsWithIds.put(R.id.repeatRecord1, 14);
        sViewsWithIds.put(R.id.layout2, 15);
        sViewsWithIds.put(R.id.repeatRecord2, 16);
        sViewsWithIds.put(R.id.layout3, 17);
        sViewsWithIds.put(R.id.brilliantRecyclerView, 18);
        sViewsWithIds.put(R.id.layout4, 19);
        sViewsWithIds.put(R.id.repeatRecord4, 20);
        sViewsWithIds.put(R.id.floatingButton, 21);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public HomeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty-two slots are the root at 0 plus the twenty-one ids above, indices 0 to 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private HomeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument takes its slot from the table above. For example, the first parameter,
        // brilliantRecyclerView, reads slot 18 because that id was put at 18; the last,
        // videoTitle, reads slot 12.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.ImageView) bindings[11]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[21]
            , (android.widget.VideoView) bindings[9]
            , (com.youth.banner.Banner) bindings[7]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[4]
            , (com.calrorio.freevideo.common.CommonRecyclerView) bindings[14]
            , (com.calrorio.freevideo.common.CommonRecyclerView) bindings[16]
            , (com.calrorio.freevideo.common.CommonRecyclerView) bindings[20]
            , (android.widget.ImageView) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[12]
            );
        // The root of this layout is a LinearLayout and is not exposed as a public field. Its tag
        // is cleared before setRootTag stores this binding on it, and invalidateAll then schedules
        // the first pass.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 exists, so assignment marks everything dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means a pending rebind; the check runs under the lock that
            // executeBindings also takes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and discards the value, since no view is bound to a variable.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, because zero was passed to super, so no change can
        // call for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass only resets the flag, so hasPendingBindings turns false without any view
            // being touched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
