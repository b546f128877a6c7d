/*
 * Fills the view fields of ActivityRenviLiaBinding from a scanned view tree and applies sizing
 * based on insets once per invalidation. The public constructor has mapBindings collect six views
 * into an array, found by binding tag or through sViewsWithIds, and the private constructor casts
 * each slot to its field. One dirty bit, set by invalidateAll, makes executeBindings size
 * customSoundBtn and viewBottomContainer from values read from the root's context. No variables or
 * observable fields are bound.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import appcontext.AppContextHolder;

import app.compat.ViewUtils;

import app.util2.CommonUtils;

public class ActivityRenviLiaBindingImpl extends ActivityRenviLiaBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to array slots for views found by id. Slots 3, 4 and 5 become toolbar,
        // listViewContent and viewBottomLine, and slots 0 to 2 come from tagged views. The count 6
        // given to mapBindings must exceed the highest slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363415, 3);
        sViewsWithIds.put(2131362607, 4);
        sViewsWithIds.put(2131363715, 5);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityRenviLiaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityRenviLiaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4, for example, holds the view whose id sViewsWithIds maps to 4; it is cast to
        // ListView and becomes listViewContent. A slot holding the wrong view type fails here with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (com.torviria.widget.button.VButton) bindings[2]
            , (android.widget.ListView) bindings[4]
            , (android.view.View) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.torviria.widget.components.divider.VDivider) bindings[5]
            );
        // Views found by tag have that tag cleared once mapped; setRootTag then records this
        // binding on the root.
        this.customSoundBtn.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.viewBottomContainer.setTag(null);
        setRootTag(root);
        // The field initializer of mDirtyFlags runs before this body, so the all-ones start value
        // is replaced by 0x1 and a rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same lock as executeBindings, which reads and clears the flags in one step.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Because the bit is cleared inside the lock, an invalidateAll arriving during the
            // work below sets it again and causes another pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Margin and bottom inset are read at bind time, so they are recomputed only after
            // invalidateAll.
            AppContextHolder.setButtonInset(ViewUtils.getButtonMargin(getRoot().getContext()), this.customSoundBtn);
            AppContextHolder.setLayoutHeight(CommonUtils.getBottomInset(getRoot().getContext()), this.viewBottomContainer);
        }
    }
}
