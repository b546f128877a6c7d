/*
 * Concrete binding for custom_title_item that holds no bindable variables, so its rebind cycle
 * only sets and clears a single dirty bit. The public constructor maps the view tree into a
 * two-slot array, and the private one casts slot 0 to the LinearLayout root and slot 1 to the
 * title TextView. It then marks itself dirty so the first pending-bindings pass runs.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.ui.R;

public class CustomTitleItemBindingImpl extends CustomTitleItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the title is found by id and placed in slot 1; slot 0 holds the root.
        sViewsWithIds.put(R.id.tv_theme_title_list, 1);
    }

    /**
     * All bits set until the constructor's invalidateAll narrows it to the one bit this binding
     * uses.
     */
    private long mDirtyFlags = -1L;

    public CustomTitleItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private CustomTitleItemBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (TextView) bindings[1]);
        // Clears the tag read while mapping; setRootTag then links the root view back to this
        // binding.
        this.llThemeListItem.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only dirty bit; executeBindings resets it to zero, which is the state
            // hasPendingBindings treats as up to date.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, a rebind only clears the flags.
            mDirtyFlags = 0;
        }
    }
}
