/*
 * Concrete binding for the device-item layout: it maps the inflated tree into eight slots and
 * passes them to the superclass. Slot 0 is the root container, which has no entry in
 * sViewsWithIds, and the other seven views come from that ID map in slots 1 to 7. No variable or
 * observed field is bound, so invalidateAll only sets a dirty bit and executeBindings only clears
 * it.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BluetoothDeviceItemBindingImpl extends BluetoothDeviceItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slot numbers here must match the indexes cast in the constructor; for example, the ID
     * put at slot 7 becomes btnRemove.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131362498, 1);
        sViewsWithIds.put(2131363629, 2);
        sViewsWithIds.put(2131363596, 3);
        sViewsWithIds.put(2131363517, 4);
        sViewsWithIds.put(2131362217, 5);
        sViewsWithIds.put(2131362525, 6);
        sViewsWithIds.put(2131362007, 7);
    }

    public BluetoothDeviceItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 8 is the array size: the root in slot 0 plus the seven mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes,
                sViewsWithIds));
    }

    private BluetoothDeviceItemBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.torviria.widget.button.VButton) bindings[7]
            , (com.torviria.widget.components.divider.VDivider) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.vivo.ui.base.widget.CustomTextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // rlVersionContainer is bindings[0], the root, and it is the only view whose tag is reset.
        this.rlVersionContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The only flag is 0x1, and hasPendingBindings reports true until executeBindings
            // clears it.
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass, because there are no view values to compute.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
