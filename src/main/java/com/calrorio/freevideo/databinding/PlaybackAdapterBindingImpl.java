/*
 * Finds the views of a layout with no binding expressions and fills the fields of
 * PlaybackAdapterBinding. It keeps one pending-rebind flag. The public constructor walks the view
 * tree once through mapBindings, placing each id'd view in the slot given by sViewsWithIds. The
 * private constructor then casts the slots in the parent's argument order, clears the root tag,
 * attaches the binding to the root and schedules a rebind. invalidateAll sets mDirtyFlags and
 * executeBindings clears it, both under the instance lock.
 */
package com.calrorio.freevideo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;

public class PlaybackAdapterBindingImpl extends PlaybackAdapterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot, with slot 0 kept for the root. For example, card_container
     * goes to slot 2 and view_count to slot 7.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cardView, 1);
        sViewsWithIds.put(R.id.card_container, 2);
        sViewsWithIds.put(R.id.poster, 3);
        sViewsWithIds.put(R.id.play_button, 4);
        sViewsWithIds.put(R.id.text_container, 5);
        sViewsWithIds.put(R.id.title_text, 6);
        sViewsWithIds.put(R.id.view_count, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PlaybackAdapterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is one more than the highest slot (7), so each mapped view has room.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PlaybackAdapterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the parent's argument order, not slot order. cardContainer comes from
        // bindings[2] before cardView from bindings[1]. A cast that disagrees with the layout's
        // view type throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so a later lookup from that view can return it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value keeps hasPendingBindings true until executeBindings resets
                // it.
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
        // No variables are declared for this layout, so any id is accepted and nothing is stored.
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
            // There are no expressions to apply, so binding only resets the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
