/*
 * Binds the views of a video-playing layout for Android data binding. A static table maps 20 view
 * ids to slots 1 to 20 of a bindings array, and slot 0 holds the root. The public constructor has
 * mapBindings fill a 21-slot array, and the private one casts each slot to its view type and
 * passes them to the superclass. No variables or observed fields exist, so the dirty flags only
 * record whether a rebind is pending: invalidateAll sets bit 1 and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package com.calrorio.freevideo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;

public class WebviewVideoPlayBindingImpl extends WebviewVideoPlayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other binding layouts, so there is no include table.
        sIncludes = null;
        // Each id gets a unique slot from 1 to 20. Every slot must stay below the 21 passed to
        // mapBindings, and slot 0 is kept for the root view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.layout_player, 2);
        sViewsWithIds.put(R.id.video_gl_surface, 3);
        sViewsWithIds.put(R.id.layout_right_buttons, 4);
        sViewsWithIds.put(R.id.start_bullet_time, 5);
        sViewsWithIds.put(R.id.layout_bottom_bar, 6);
        sViewsWithIds.put(R.id.btn_play, 7);
        sViewsWithIds.put(R.id.txt_play_time, 8);
        sViewsWithIds.put(R.id.video_seek_bar, 9);
        sViewsWithIds.put(R.id.txt_duration, 10);
        sViewsWithIds.put(R.id.screen_switch, 11);
        sViewsWithIds.put(R.id.CommentQu, 12);
        sViewsWithIds.put(R.id.CommentHead, 13);
        sViewsWithIds.put(R.id.tv_username, 14);
        sViewsWithIds.put(R.id.comment_time, 15);
        sViewsWithIds.put(R.id.scrollView, 16);
        sViewsWithIds.put(R.id.repeatRecord, 17);
        sViewsWithIds.put(R.id.comment_input_container, 18);
        sViewsWithIds.put(R.id.comment_input, 19);
        sViewsWithIds.put(R.id.send_comment_button, 20);
    }

    /**
     * Starts with all bits set, so the binding counts as pending even before the constructor's
     * invalidateAll narrows it to bit 1.
     */
    private long mDirtyFlags = -1L;
    public WebviewVideoPlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the root slot plus the 20 mapped ids, which gives an array large enough for the
        // highest slot, 20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private WebviewVideoPlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields, and there are none. The casts must follow the
        // superclass constructor's parameter order, which is not slot order: slot 13 comes first
        // and the root in slot 0 comes tenth.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.EditText) bindings[19]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (com.calrorio.freevideo.common.CommonRecyclerView) bindings[17]
            , (android.widget.ImageView) bindings[11]
            , (androidx.core.widget.NestedScrollView) bindings[16]
            , (android.widget.Button) bindings[20]
            , (android.widget.ImageView) bindings[5]
            , (com.calrorio.freevideo.common.SimpleTitleBar) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.opengl.GLSurfaceView) bindings[3]
            , (android.widget.SeekBar) bindings[9]
            );
        // Clears the tag on the root layout before setRootTag records this binding on the root
        // view.
        this.mainLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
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
        // No variables are declared, so nothing is stored and the result is true for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 makes hasPendingBindings return false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, a field change never marks the binding dirty.
        return false;
    }
}
