/*
 * Concrete binding for the custom-theme item: it maps six slots, with the root LinearLayout at 0
 * and five views found by ID at 1 to 5, and passes them to the superclass. Data reaches it through
 * setVariable with variable ID 17 or through setData directly, and either way the value is stored
 * in mData. invalidateAll sets bit 0x2 and requests a pass, and that pass only clears the flags.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CustomThemeItemBindingImpl extends CustomThemeItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots 1 to 5. Each number must match its constructor cast; for example,
     * slot 5 is customBtn.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131363114, 1);
        sViewsWithIds.put(2131362543, 2);
        sViewsWithIds.put(2131362544, 3);
        sViewsWithIds.put(2131363619, 4);
        sViewsWithIds.put(2131362138, 5);
    }

    public CustomThemeItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 6 is the array size: the root in slot 0 plus five views found by ID.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes,
                sViewsWithIds));
    }

    private CustomThemeItemBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.torviria.widget.button.VButton) bindings[5]
            , (com.vivo.tws.theme.widget.RoundRectImageView) bindings[2]
            , (com.vivo.commonbase.wrapper.WrapperVCheckBox) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // llThemeListItem is bindings[0], the root, and it is the only view whose tag is reset.
        this.llThemeListItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 is set here rather than 0x1; executeBindings clears every bit whichever one
            // is set.
            mDirtyFlags = 0x2L;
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
        // Only variable ID 17 is accepted; any other ID returns false and leaves mData unchanged.
        if (17 == variableId) {
            // The cast throws ClassCastException if a non-null value of another type is passed
            // under ID 17.
            setData((customtheme.CustomTheme) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable customtheme.CustomTheme Data) {
        // Null is accepted and clears the stored theme.
        this.mData = Data;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the entire pass; no view values are computed from mData here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
