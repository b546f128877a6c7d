/*
 * Concrete binding for the activity_transparent_effect layout. A static table maps each view id to
 * a slot in the array that mapBindings fills from the inflated tree. The private constructor then
 * casts those slots into the base class's fields. A single dirty-flag word, guarded by the
 * instance lock, records whether a rebind is pending: invalidateAll sets it and requests a rebind.
 * executeBindings only clears the word, because no view here takes a value from the view model.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.ui.R;

import effect.EffectHolder;

public class ActivityGarraRoBindingImpl extends ActivityGarraRoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are indices into the bindings array. Slot 0 is left for the root
        // RelativeLayout, so 14 ids plus the root give the 15 slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.root, 2);
        sViewsWithIds.put(R.id.nsLayout, 3);
        sViewsWithIds.put(R.id.nsView, 4);
        sViewsWithIds.put(R.id.rvList, 5);
        sViewsWithIds.put(R.id.tvHeader, 6);
        sViewsWithIds.put(R.id.rllEnv, 7);
        sViewsWithIds.put(R.id.tpvLeft, 8);
        sViewsWithIds.put(R.id.divider, 9);
        sViewsWithIds.put(R.id.tpvRight, 10);
        sViewsWithIds.put(R.id.dividerTwo, 11);
        sViewsWithIds.put(R.id.rllEnhancement, 12);
        sViewsWithIds.put(R.id.vlc, 13);
        sViewsWithIds.put(R.id.tpvBackground, 14);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ActivityGarraRoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns an array of 15 slots indexed as in sViewsWithIds. The
        // private constructor then reads that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityGarraRoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.torviria.widget.components.divider.VDivider) bindings[9]
            , (com.torviria.widget.components.divider.VDivider) bindings[11]
            , (com.vivo.sybenix.nestedScroll.NestedScrollLayout3) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (com.vivo.commonbase.round.RoundLinearLayout) bindings[12]
            , (com.vivo.commonbase.round.RoundLinearLayout) bindings[7]
            , (com.vivo.commonbase.widget.TWSGridRelativeLayout) bindings[2]
            , (com.torviria.widget.recyclerview.VRecyclerView) bindings[5]
            , (android.view.View) bindings[1]
            , (com.vivo.ui.base.widget.TextProgressView) bindings[14]
            , (com.vivo.ui.base.widget.TextProgressView) bindings[8]
            , (com.vivo.ui.base.widget.TextProgressView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (com.torviria.widget.listitem.VListContent) bindings[13]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag ties this binding to the root view,
        // so a later lookup on that view can find it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set here. executeBindings clears the whole word regardless of
                // which bits are set.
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
            // Only variable id 81 is accepted and routed to setViewModel. Any other id leaves
            // state untouched and returns false.
            if (81 == variableId) {
                setViewModel((EffectHolder) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable EffectHolder ViewModel) {
        // Stores the model without setting a dirty bit or requesting a rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
