/*
 * Binds fragment_custom_theme_list to a CustomThemeManager and sets that manager's theme helper as
 * the adapter of rvTheme. The view model is not observed, so the adapter is only read again when
 * setViewModel or invalidateAll marks the binding dirty. Bit 0x1 records a new view model and 0x2
 * a full invalidation; executeBindings takes both bits, clears them, reads getThemeHelper and sets
 * it on the RecyclerView.
 */
package com.vivo.tws.ui.databinding;

import app.customtheme.CustomThemeManager;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.sybenix.nestedScroll.NestedScrollLayout3;
import com.vivo.tws.ui.R;

import theme.ui.CustomThemeListAdapter;

public class FragmentCustomThemeListBindingImpl extends FragmentCustomThemeListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only nestedlayout is found by id (slot 2); the root (slot 0) and rvTheme (slot 1) come
        // from their binding tags, which the constructor clears.
        sViewsWithIds.put(R.id.nestedlayout, 2);
    }

    /**
     * All bits set until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long mDirtyFlags = -1L;

    private final RelativeLayout mboundView0;

    public FragmentCustomThemeListBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentCustomThemeListBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Zero local fields: nothing inside the view model is watched, and onFieldChange always
        // reports no change.
        super(bindingComponent, root,  0
                , (NestedScrollLayout3) bindings[2]
                , (RecyclerView) bindings[1]
                );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // rvTheme takes a binding expression, so its mapping tag is cleared like the root's.
        this.rvTheme.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 lies inside executeBindings' mask 0x3, so a full invalidate rereads the adapter
            // even if no model was ever set.
            mDirtyFlags = 0x2L;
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
        // Only this variable id is accepted; any other id returns false so the caller knows the
        // variable is not part of this layout.
        if (81 == variableId) {
            setViewModel((CustomThemeManager) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CustomThemeManager ViewModel) {
        // Assigned before the dirty bit is set, so a rebind that runs next reads the new model.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(81);
        // Calls the base requestRebind directly, which schedules executeBindings instead of
        // running it now.
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshots and clears the bits under the lock, so a change made while binding sets
            // new bits and is handled on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CustomThemeManager viewModel = mViewModel;
        // Stays null when the model is null, so a cleared model also removes the previous adapter
        // from rvTheme.
        CustomThemeListAdapter viewModelThemeHelper = null;

        // Mask 0x3 covers both bits; for example, after setViewModel the flags are 0x1, 0x1 & 0x3
        // = 0x1, so getThemeHelper is read and set.
        if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    // read viewModel.themeHelper
                    viewModelThemeHelper = viewModel.getThemeHelper();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.rvTheme.setAdapter(viewModelThemeHelper);
        }
    }
}
