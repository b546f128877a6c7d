/*
 * Binds the activity_spatial_audio layout, which has no variables or observables. The constructor
 * maps the root and two views that have IDs, and executeBindings only clears the dirty flags
 * because there are no values to push to views.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class ActivityZendeDexBindingImpl extends ActivityZendeDexBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The two IDs map to slot 1 (toolbar) and slot 2 (fragment container), which matches the
        // casts in the constructor.
        sViewsWithIds.put(2131363415, 1);
        sViewsWithIds.put(2131362348, 2);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * invalidateAll sets this to 0x1; hasPendingBindings reports true until executeBindings clears
     * it.
     */
    private long mDirtyFlags = -1L;

    public ActivityZendeDexBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityZendeDexBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing in this layout is observed.
        super(bindingComponent, root, 0
                , (androidx.fragment.app.FragmentContainerView) bindings[2]
                , (android.view.View) bindings[1]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        // Clearing under the same lock that invalidateAll and hasPendingBindings use keeps them
        // from seeing a half-written long.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
