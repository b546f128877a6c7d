/*
 * Concrete binding for the option-list layout. The constructor resolves seven views by id into an
 * eight-slot array, passes them to the parent, and marks the binding dirty. It observes no fields,
 * so onFieldChange always returns false, and setting the view model only stores it.
 * executeBindings just clears the dirty bits, which keeps hasPendingBindings false until
 * invalidateAll runs again.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.ui.R;

public class ActivityOptionListBindingImpl extends ActivityOptionListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id gets its own slot from 1 to 7. Slot 0 is the root, which is why mapBindings is asked
     * for eight.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.ns_layout, 2);
        sViewsWithIds.put(R.id.ns_view, 3);
        sViewsWithIds.put(R.id.lin_container, 4);
        sViewsWithIds.put(R.id.rv_list, 5);
        sViewsWithIds.put(R.id.tv_sub_title, 6);
        sViewsWithIds.put(R.id.rv_sub_list, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // DirtyFlags
    private long mDirtyFlags = -1L;
    public ActivityOptionListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityOptionListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot numbers here must match sViewsWithIds; for example, the main list sits at slot
        // 5 and the sub list at 7. A local field count of 0 means no observable is tracked.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (com.vivo.sybenix.nestedScroll.NestedScrollLayout3) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (com.torviria.widget.recyclerview.VRecyclerView) bindings[5]
            , (com.torviria.widget.recyclerview.VRecyclerView) bindings[7]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with the single bit 0x2 rather than OR-ing into them, so
                // hasPendingBindings reports true until executeBindings runs.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 81 is accepted, and it is routed to setViewModel. Other ids return false, so the
        // caller learns this binding has no such variable.
        if (81 == variableId) {
            setViewModel((com.vivo.tws.settings.touch.TwsOptionListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.vivo.tws.settings.touch.TwsOptionListViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable slots, no field change ever schedules a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
