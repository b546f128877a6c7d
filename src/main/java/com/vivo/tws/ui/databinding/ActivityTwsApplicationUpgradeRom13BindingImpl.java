/*
 * Binds a layout of seventeen views, at indexes 0 to 16, to the typed fields of its parent
 * binding, and styles the download button whenever it is rebound. The constructor maps views by id
 * into a bindings array and hands them to the parent in a fixed order. It then marks everything
 * dirty so a rebind is requested. No variables or observed fields feed this binding, so the one
 * dirty bit set by invalidateAll is the only trigger for executeBindings.
 */
package com.vivo.tws.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;

import app.AppContextHolder;
import app.compat.ViewUtils;
import app.theme2.ViewDisplayUtils;

public class ActivityTwsApplicationUpgradeRom13BindingImpl extends ActivityTwsApplicationUpgradeRom13Binding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> index in the bindings array
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 0 and 1 are not listed here: the root and the download button are found by their
        // tags, and the constructor clears those tags once the binding holds them.
        sViewsWithIds.put(2131363294, 2);
        sViewsWithIds.put(2131362932, 3);
        sViewsWithIds.put(2131363698, 4);
        sViewsWithIds.put(2131362823, 5);
        sViewsWithIds.put(2131361915, 6);
        sViewsWithIds.put(2131362320, 7);
        sViewsWithIds.put(2131362824, 8);
        sViewsWithIds.put(2131363664, 9);
        sViewsWithIds.put(2131363665, 10);
        sViewsWithIds.put(2131363663, 11);
        sViewsWithIds.put(2131362065, 12);
        sViewsWithIds.put(2131362063, 13);
        sViewsWithIds.put(2131362064, 14);
        sViewsWithIds.put(2131363714, 15);
        sViewsWithIds.put(2131363715, 16);
    }

    private final RelativeLayout mboundView0;

    /**
     * Starts at -1, so hasPendingBindings is true even before the constructor calls invalidateAll.
     * Bit 0x1 is the only bit executeBindings checks.
     */
    private long mDirtyFlags = -1L;

    public ActivityTwsApplicationUpgradeRom13BindingImpl(DataBindingComponent bindingComponent, View root) {
        // 17 is the length of the bindings array, covering indexes 0 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityTwsApplicationUpgradeRom13BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[6]
            , (ProgressBar) bindings[13]
            , (TextView) bindings[14]
            , (LinearLayout) bindings[12]
            , (VButton) bindings[1]
            , (TextView) bindings[7]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[8]
            , (RelativeLayout) bindings[3]
            , (NestedScrollView) bindings[2]
            , (TextView) bindings[11]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[10]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[15]
            , (VDivider) bindings[16]
            );
        this.downloadBtn.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Without this call the button sizing below would not be applied until something else
        // invalidated the binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the initial -1 becomes exactly 0x1.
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
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every variable id without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no field change ever schedules a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the same lock, so an invalidateAll that runs
            // after this point sets the bit again and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Width, minimum height and stroke offset are all computed from the root's context.
            // The 46 dp height is converted to pixels for that context's display.
            AppContextHolder.setButtonWidth(ViewUtils.getButtonWidth(getRoot().getContext()), this.downloadBtn);
            this.downloadBtn.setMinHeight(ViewUtils.dpToPixel(getRoot().getContext(), 46.0f));
            AppContextHolder.setButtonStrokeOffset(ViewDisplayUtils.getStrokeOffset(getRoot().getContext(), this.downloadBtn), this.downloadBtn);
            ViewUtils.setButtonDrawType(this.downloadBtn, 2);
        }
    }
}
