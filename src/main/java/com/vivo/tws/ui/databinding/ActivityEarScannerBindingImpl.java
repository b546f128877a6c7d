/*
 * Concrete ear-scanner binding that unpacks ten slots from the root. On rebind it sizes the
 * continue button, the animation view, both text views and the bottom container from dimension
 * resources and device helpers. No variables exist, so bit 0x1, set by invalidateAll, is the only
 * trigger. These sizes are therefore applied once per invalidation, not on later device changes.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import adapter.ViewAdapter;
import app.AppContextHolder;
import button.ButtonInsets;
import app.compat.ViewUtils;
import app.util2.CommonUtils;

public class ActivityEarScannerBindingImpl extends ActivityEarScannerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps four view ids to slots 6 to 9. The six views whose tags the constructor clears fill
        // slots 0 to 5.
        sViewsWithIds.put(2131363415, 6);
        sViewsWithIds.put(2131363160, 7);
        sViewsWithIds.put(2131362435, 8);
        sViewsWithIds.put(2131363715, 9);
    }
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.RelativeLayout mboundView0;

    public ActivityEarScannerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityEarScannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.torviria.widget.button.VButton) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (com.airbnb.lottie.LottieAnimationView) bindings[3]
            , (android.widget.ScrollView) bindings[7]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (com.torviria.widget.components.divider.VDivider) bindings[9]
            );
        this.buttonContinue.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.scanVideo.setTag(null);
        this.tvDesc.setTag(null);
        this.tvTitle.setTag(null);
        this.viewBottomContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports every id as set, even though this layout stores no variables.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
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

    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so an invalidateAll made during this pass
        // schedules a fresh one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelImageWidth = 0;
        int modelImageHeight = 0;
        int modelEdgeOffset = 0;

        // Both blocks test the same bit, so the three dimension lookups run only when the updates
        // below will use them.
        if ((dirtyFlags & 0x1L) != 0) {
            // Resolves sizes through ViewAdapter.appContext's application context rather than the
            // root view's context.
            modelImageWidth = ViewUtils.getDimenPixelSize(ViewAdapter.appContext.getApplicationContext(), 2131167543);
            modelImageHeight = ViewUtils.getDimenPixelSize(ViewAdapter.appContext.getApplicationContext(), 2131167710);
            modelEdgeOffset = ViewUtils.getDimenPixelSize(ViewAdapter.appContext.getApplicationContext(), 2131167565);
        }
        if ((dirtyFlags & 0x1L) != 0) {
            ViewAdapter.setViewWidth(ViewUtils.getButtonWidth(getRoot().getContext()), this.buttonContinue);
            // The button's inset comes from its stroke offset, which is measured against the
            // button itself.
            ViewAdapter.setVButtonInset(ButtonInsets.getStrokeOffset(getRoot().getContext(), this.buttonContinue), this.buttonContinue);
            ViewAdapter.setViewWidth(modelImageHeight, this.scanVideo);
            // The same size pads tvDesc at both start and end, so its padding is equal on both
            // sides.
            ViewAdapter.setListPaddingStart(modelImageWidth, this.tvDesc);
            AppContextHolder.setViewPaddingEnd(modelImageWidth, this.tvDesc);
            ViewAdapter.setViewWidth(modelEdgeOffset, this.tvTitle);
            // The bottom container's height comes from CommonUtils.getAdaptiveHeight, as on the
            // customized sound effect screen.
            ViewAdapter.setListHeight(CommonUtils.getAdaptiveHeight(getRoot().getContext()), this.viewBottomContainer);
        }
    }
}
