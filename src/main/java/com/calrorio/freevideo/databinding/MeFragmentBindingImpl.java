/*
 * Maps the views of a layout that has no binding expressions into the typed fields of
 * MeFragmentBinding, and keeps one dirty flag so the data binding runtime can schedule and report
 * rebinds. The public constructor walks the view tree once through mapBindings, which uses
 * sViewsWithIds to put each view with an id in a fixed slot, and then hands the slots to the
 * parent constructor. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags
 * under the instance lock: invalidateAll sets it and executeBindings clears it.
 */
package com.calrorio.freevideo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;

public class MeFragmentBindingImpl extends MeFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slot indices in the array that mapBindings returns. Slot 0 holds the root,
     * so these eight ids need nine slots; for example, btnPersonal lands in bindings[2].
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.btnPersonal, 2);
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.head, 4);
        sViewsWithIds.put(R.id.divPhoto, 5);
        sViewsWithIds.put(R.id.img_profile, 6);
        sViewsWithIds.put(R.id.nick_name, 7);
        sViewsWithIds.put(R.id.small_name, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public MeFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 must stay one above the highest slot in sViewsWithIds, or the slot writes
        // run past the end of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type declared in the layout, or construction throws
        // ClassCastException. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the new binding dirty and asks for a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value makes hasPendingBindings report true until executeBindings
                // runs.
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
        // No variables exist for this layout, so nothing is stored and the call reports true for
        // any id.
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
            // There are no expressions to evaluate, so binding only clears the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
