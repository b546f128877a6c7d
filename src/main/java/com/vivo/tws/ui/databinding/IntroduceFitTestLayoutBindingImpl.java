/*
 * Binds the three VListContent views of the fit test introduction layout and accepts a
 * FitTestViewModel as its status variable, without writing any model values to the views.
 * setVariable routes one variable id to setStatus, which only stores the reference. Two dirty bits
 * are kept under the object lock: invalidateAll sets bit 1, and a reported change on field 0 of
 * the status sets bit 0. executeBindings clears both bits and touches no view, so
 * hasPendingBindings goes false after each pass.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.listitem.VListContent;

import fittest.viewmodel.FitTestViewModel;

public class IntroduceFitTestLayoutBindingImpl extends IntroduceFitTestLayoutBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    public IntroduceFitTestLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 71 is accepted; any other id returns false and leaves mStatus
        // unchanged.
        if (71 != variableId) {
            return false;
        }
        setStatus((FitTestViewModel) variable);
        return true;
    }

    @Override // com.vivo.tws.ui.databinding.IntroduceFitTestLayoutBinding
    public void setStatus(FitTestViewModel fitTestViewModel) {
        // Stores the reference only. It sets no dirty bit and requests no rebind.
        this.mStatus = fitTestViewModel;
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slots 1 to 3 map the three list items by view id. Slot 0, the root, is reached through
        // its tag, giving the size of 4 used in the public constructor.
        sparseIntArray.put(2131362456, 1);
        sViewsWithIds.put(2131362459, 2);
        sViewsWithIds.put(2131362458, 3);
    }

    private IntroduceFitTestLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // localFieldCount 1 reserves observable slot 0, the only slot onFieldChange accepts. Slot
        // 1 goes to introduceFirst, slot 3 to introduceThree and slot 2 to introduceTwo.
        super(dataBindingComponent, view, 1, (VListContent) bindings[1], (VListContent) bindings[3], (VListContent) bindings[2]);
        this.mDirtyFlags = -1L;
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.mboundView0 = linearLayout;
        linearLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 marks a full rebind. Because this is an assignment, any status bit already set
            // is dropped: flags of 3 become 2.
            this.mDirtyFlags = 2L;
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
        if (localFieldId != 0) {
            return false;
        }
        // Only local field 0 is handled; other ids return false and leave the flags alone.
        return onChangeStatus((FitTestViewModel) object, fieldId);
    }

    private boolean onChangeStatus(FitTestViewModel fitTestViewModel, int fieldId) {
        // Only a change reported with fieldId 0 marks the binding dirty; any other property id
        // returns false.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // ORs in bit 0 so a pending full rebind survives: flags of 2 become 3.
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            // Clears every pending bit in one step, so a binding with flags of 3 reports no
            // pending bindings afterwards.
            this.mDirtyFlags = 0L;
        }
    }
}
