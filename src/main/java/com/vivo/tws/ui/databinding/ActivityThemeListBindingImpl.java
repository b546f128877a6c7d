/*
 * Concrete binding for activity_theme_list. A static table assigns five view ids to slots 2 to 6
 * of the 7-slot array built by mapBindings. The private constructor casts those slots, plus slot
 * 1, into the base fields. Dirty flags under the instance lock record a pending rebind, but there
 * are no variables, so executeBindings only clears them.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.ui.R;

public class ActivityThemeListBindingImpl extends ActivityThemeListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root and slot 1 has no entry in this table. The constructor still reads
        // bindings[1] as the blur layout.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tab_layout, 3);
        sViewsWithIds.put(R.id.view_tab_bottom_line, 4);
        sViewsWithIds.put(R.id.nsv_layout, 5);
        sViewsWithIds.put(R.id.page_main_content, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ActivityThemeListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityThemeListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.vivo.sybenix.nestedScroll.NestedScrollLayout3) bindings[5]
            , (androidx.viewpager2.widget.ViewPager2) bindings[6]
            , (com.torviria.widget.tabs.VTabLayout) bindings[3]
            , (android.view.View) bindings[2]
            , (com.torviria.core.blur.VBlurRelativeLayout) bindings[1]
            , (com.torviria.widget.components.divider.VDivider) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The root and the blur layout, the two slots not taken from this table, get their tags
        // cleared before setRootTag links the root to this binding.
        this.vblurTopViewTheme.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true until executeBindings
                // resets the word to zero.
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
        // No variable is stored, and true is returned for every id.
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
            // Clearing the flags is the whole rebind, since no view depends on a variable.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
