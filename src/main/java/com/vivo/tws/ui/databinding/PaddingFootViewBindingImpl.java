/*
 * Concrete binding for the padding footer, whose root is a PaddingBottomView. On each rebind after
 * invalidateAll, it passes that view to AppContextHolder.setPaddingBottom together with the button
 * inset that ViewDisplayUtils.getButtonInset returns for the root's context. No variables or model
 * are observed, so setVariable and onFieldChange never mark anything dirty.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.vivo.tws.touch.PaddingBottomView;

import common.AppContextHolder;
import app.theme2.ViewDisplayUtils;

public class PaddingFootViewBindingImpl extends PaddingFootViewBinding {

    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1;

    @NonNull
    private final PaddingBottomView mboundView0;

    public PaddingFootViewBindingImpl(@Nullable DataBindingComponent androidxDatabindingDataBindingComponent, @NonNull View view) {
        // One slot and no id map: the single view is the root, found by its binding tag.
        this(androidxDatabindingDataBindingComponent, view, mapBindings(androidxDatabindingDataBindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    private PaddingFootViewBindingImpl(DataBindingComponent androidxDatabindingDataBindingComponent, View view, Object[] objArr) {
        super(androidxDatabindingDataBindingComponent, view, 0);
        this.mDirtyFlags = -1;
        PaddingBottomView paddingBottomView = (PaddingBottomView) objArr[0];
        this.mboundView0 = paddingBottomView;
        // Clears the root's binding tag, records this binding on the root view, then marks it
        // dirty so the first rebind applies the padding.
        paddingBottomView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        return true;
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public void executeBindings() {
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Once a pass clears the bits, only invalidateAll sets bit 1 again, so later rebinds do
        // nothing until the next invalidation.
        if ((j & 1) != 0) {
            AppContextHolder.setPaddingBottom(ViewDisplayUtils.getButtonInset(getRoot().getContext()), this.mboundView0);
        }
    }
}
