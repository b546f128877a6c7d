/*
 * Concrete binding for the theme-creation item: it maps the inflated tree into sixteen slots and
 * passes slots 1 to 15 to the superclass in the order its fields expect. Slot 0 is the root
 * LinearLayout. It has no ID entry, so it is kept privately as mboundView0 instead of becoming a
 * public field. No variables are bound, so the dirty-flag methods only track whether a pass is
 * pending, and that pass does nothing but clear the flag.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CreateThemeItemBindingImpl extends CreateThemeItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots 1 to 15. Each slot number must match the index cast in the
     * constructor; for example, the ID at slot 7 becomes ivThemeAi.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131363673, 1);
        sViewsWithIds.put(2131362690, 2);
        sViewsWithIds.put(2131363080, 3);
        sViewsWithIds.put(2131362541, 4);
        sViewsWithIds.put(2131363671, 5);
        sViewsWithIds.put(2131363079, 6);
        sViewsWithIds.put(2131362540, 7);
        sViewsWithIds.put(2131363614, 8);
        sViewsWithIds.put(2131363670, 9);
        sViewsWithIds.put(2131363110, 10);
        sViewsWithIds.put(2131362545, 11);
        sViewsWithIds.put(2131363676, 12);
        sViewsWithIds.put(2131362683, 13);
        sViewsWithIds.put(2131363111, 14);
        sViewsWithIds.put(2131362546, 15);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public CreateThemeItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 16 is the array size: the root in slot 0 plus fifteen views found by ID.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes,
                sViewsWithIds));
    }

    private CreateThemeItemBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order; for example, slot 7 is
        // passed first, as ivThemeAi.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[2]
            , (com.vivo.commonbase.round.RoundConstraintLayout) bindings[6]
            , (com.vivo.commonbase.round.RoundConstraintLayout) bindings[3]
            , (com.vivo.commonbase.round.RoundConstraintLayout) bindings[10]
            , (com.vivo.commonbase.round.RoundConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[12]
            );
        // The root is kept here because the superclass has no field for it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root's tag is reset after mapping; the views found by ID keep theirs.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This invalidation replaces the all-ones start value with 0x1 and requests the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 is the only flag set here, and executeBindings clears every bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value, including the all-ones start value, counts as a pass still pending.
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The pass only resets the flags, as there are no views to update from data.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
