/*
 * Resolves the fifteen views of the layout into the fields of ActivityRenviLiaCustomBinding. Once
 * per invalidation it also applies insets and padding read from the root's context. mapBindings
 * fills a fifteen-slot array, four slots from tagged views and eleven through sViewsWithIds, and
 * the private constructor casts each slot in parameter order. invalidateAll sets the single dirty
 * bit and requests a rebind; executeBindings takes and clears that bit under the lock, then
 * adjusts llButtonContainer, scrollView and viewBottomContainer. No variables or observable fields
 * are bound.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import appcontext.AppContextHolder;

import app.compat.ViewUtils;

import app.theme2.ViewDisplayUtils;

import app.util2.CommonUtils;

public class ActivityRenviLiaCustomBindingImpl extends ActivityRenviLiaCustomBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids map to slots 4 through 14, while slots 0 to 3 are the tagged root, scrollView,
        // viewBottomContainer and llButtonContainer. The last entry, slot 14, becomes canHearBtn
        // and slot 13 becomes noHearBtn, so swapping those two values swaps the buttons with no
        // error.
        sViewsWithIds.put(2131363415, 4);
        sViewsWithIds.put(2131363348, 5);
        sViewsWithIds.put(2131362573, 6);
        sViewsWithIds.put(2131362574, 7);
        sViewsWithIds.put(2131363062, 8);
        sViewsWithIds.put(2131363063, 9);
        sViewsWithIds.put(2131363349, 10);
        sViewsWithIds.put(2131363347, 11);
        sViewsWithIds.put(2131363715, 12);
        sViewsWithIds.put(2131362828, 13);
        sViewsWithIds.put(2131362029, 14);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityRenviLiaCustomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one more than the highest slot used, 14; adding an id with a higher slot needs a
        // larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityRenviLiaCustomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order, not slot order: slot 14 comes first as
        // canHearBtn and slot 3 fourth as llButtonContainer.
        super(bindingComponent, root, 0
            , (com.torviria.widget.button.VButton) bindings[14]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (com.torviria.widget.button.VButton) bindings[13]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.vivo.tws.settings.dalvaria.widget.RenviLiaChartView) bindings[9]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (com.vivo.commonbase.view.VProgressBar) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.torviria.widget.components.divider.VDivider) bindings[12]
            );
        // Views found by tag have that tag cleared; setRootTag then records this binding on the
        // root.
        this.llButtonContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.scrollView.setTag(null);
        this.viewBottomContainer.setTag(null);
        setRootTag(root);
        // The all-ones initializer of mDirtyFlags has already run, so this call replaces it with
        // 0x1 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until executeBindings clears the flags.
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
            // Because the bit is cleared inside the lock, an invalidateAll during the work below
            // sets it again for another pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The button margin and then the container padding both go to llButtonContainer, each
            // value read from the root's context at this moment.
            AppContextHolder.setButtonInset(ViewUtils.getButtonMargin(getRoot().getContext()), this.llButtonContainer);
            AppContextHolder.applyContainerPadding(ViewDisplayUtils.getContainerPadding(getRoot().getContext()), this.llButtonContainer);
            // getBottomInset is called once per view, so scrollView's bottom padding and
            // viewBottomContainer's height each take the value returned at their own call.
            ViewBindingAdapter.setPaddingBottom(this.scrollView, CommonUtils.getBottomInset(getRoot().getContext()));
            AppContextHolder.setLayoutHeight(CommonUtils.getBottomInset(getRoot().getContext()), this.viewBottomContainer);
        }
    }
}
