/*
 * Finds the views of a layout with no binding expressions and fills the fields of
 * NormalLoginFragmentBinding. It tracks only whether a rebind is pending. Construction walks the
 * view tree once via mapBindings, which uses sViewsWithIds to drop each id'd view into a numbered
 * slot. The constructor then casts the slots into the parent's argument order and schedules the
 * first rebind. mDirtyFlags is shared under the instance lock by invalidateAll, hasPendingBindings
 * and executeBindings.
 */
package com.calrorio.freevideo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calrorio.freevideo.R;

public class NormalLoginFragmentBindingImpl extends NormalLoginFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id maps to its slot in the array from mapBindings, with slot 0 reserved for the root.
     * For example, toolbar goes to bindings[1] and link_user_contract to bindings[14].
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.container_password_information, 2);
        sViewsWithIds.put(R.id.loginMobile, 3);
        sViewsWithIds.put(R.id.pwd, 4);
        sViewsWithIds.put(R.id.container_sms_information, 5);
        sViewsWithIds.put(R.id.container_mobile, 6);
        sViewsWithIds.put(R.id.mobile, 7);
        sViewsWithIds.put(R.id.container_sms, 8);
        sViewsWithIds.put(R.id.sms, 9);
        sViewsWithIds.put(R.id.btn_get_sms, 10);
        sViewsWithIds.put(R.id.login, 11);
        sViewsWithIds.put(R.id.loginTypeSelector, 12);
        sViewsWithIds.put(R.id.is_agree, 13);
        sViewsWithIds.put(R.id.link_user_contract, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public NormalLoginFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one more than the highest slot (14), so every slot fits in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private NormalLoginFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the parent's argument order, not slot order. For example, btn_get_sms
        // sits in slot 10 but is the first view argument. A cast that disagrees with the layout's
        // view type throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.Button) bindings[11]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (android.widget.Button) bindings[12]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[7]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[9]
            , (com.calrorio.freevideo.common.SimpleTitleBar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value keeps hasPendingBindings true until executeBindings clears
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
        // The layout declares no variables, so nothing is stored and any id gets true.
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
            // There are no expressions, so binding only resets the pending flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
