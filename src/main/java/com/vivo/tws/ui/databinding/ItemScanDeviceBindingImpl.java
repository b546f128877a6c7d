/*
 * Binds the three views of the scan device item layout. It declares no variables and observes no
 * fields. The constructor maps the views, clears the root's binding tag and calls invalidateAll,
 * which sets the one dirty bit and requests a rebind. executeBindings only clears that bit, so the
 * views keep whatever the layout and callers give them.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vivo.commonbase.widget.MaterialLinearLayout;

public class ItemScanDeviceBindingImpl extends ItemScanDeviceBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    public ItemScanDeviceBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // 3 is the bindings array size. Slot 0 is the root, found through its tag; slots 1 and 2
        // come from sViewsWithIds.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is reported as handled and nothing is stored.
        return true;
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Only the image view and the text view need id lookups; the root is found without an
        // entry here.
        sparseIntArray.put(2131362505, 1);
        sViewsWithIds.put(2131363500, 2);
    }

    private ItemScanDeviceBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 0 becomes llRoot, slot 1 ivEarphoneExhibit and slot 2 tvEarphoneName.
        // localFieldCount 0 means onFieldChange never has a field to handle.
        super(dataBindingComponent, view, 0, (ImageView) bindings[1], (MaterialLinearLayout) bindings[0], (TextView) bindings[2]);
        this.mDirtyFlags = -1L;
        // Only the root carried a binding tag, so it is the only view whose tag is cleared before
        // setRootTag claims it.
        this.llRoot.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // The single bit keeps hasPendingBindings true until the requested rebind runs.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            // No view values depend on data, so the pass just clears the flag; after it,
            // hasPendingBindings returns false until invalidateAll runs again.
            this.mDirtyFlags = 0L;
        }
    }
}
