/*
 * Builds the schedule_adapter binding from an inflated view tree. The static table maps each view
 * id to a slot, mapBindings walks the tree to fill a 13-slot array, and the private constructor
 * hands those slots to the parent's fields. The layout has no variables or expressions, so
 * rebinding only tracks one dirty bit, which invalidateAll sets and executeBindings clears.
 */
package com.calrorio.freevideo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;

public class ScheduleAdapterBindingImpl extends ScheduleAdapterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Values are slot indexes in the array that mapBindings returns. Slot 0 is the root, so
        // ids start at 1, and the highest, 12, sets the array size of 13 used below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.trailer_container, 1);
        sViewsWithIds.put(R.id.schedule_today, 2);
        sViewsWithIds.put(R.id.schedule_time, 3);
        sViewsWithIds.put(R.id.schedule_wei, 4);
        sViewsWithIds.put(R.id.schedule_zhiBo, 5);
        sViewsWithIds.put(R.id.schedule_jieShu, 6);
        sViewsWithIds.put(R.id.schedule_logo1, 7);
        sViewsWithIds.put(R.id.schedule_player1, 8);
        sViewsWithIds.put(R.id.schedule_VS, 9);
        sViewsWithIds.put(R.id.schedule_jiHua, 10);
        sViewsWithIds.put(R.id.schedule_player2, 11);
        sViewsWithIds.put(R.id.schedule_logo2, 12);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public ScheduleAdapterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ScheduleAdapterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match its slot: R.id.schedule_logo2 is stored at 12, and bindings[12] is
        // passed fourth, into scheduleLogo2. A view whose class differs from its cast throws
        // ClassCastException. The 0 matches onFieldChange never reporting a change.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[6]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[7]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so DataBindingUtil.getBinding can return it later.
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and requests the first rebind.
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
        // The layout has no variable ids; nothing is stored and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to evaluate, so a rebind only clears the flags. After that,
        // hasPendingBindings returns false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
