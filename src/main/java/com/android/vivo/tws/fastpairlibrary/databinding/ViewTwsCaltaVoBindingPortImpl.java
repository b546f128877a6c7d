/*
 * Wires five views of a layout (confirmButton, imgCancel, llBg, llWindow, resDownloadView) to a
 * FastPairViewModel so that their clicks reach its onClick, and also holds a CaltaVoUI bean.
 * Changes are collected as bits in mDirtyFlags: 0x1 for a bean status change, 0x2 for a new or
 * changed view model, and 0x4 for a full refresh. Each setter or callback sets its bit and asks
 * for a rebind. executeBindings then takes and clears the bits and reattaches the click listener
 * when 0x2 or 0x4 is set. A single lazily created ViewModelClickListener is reused and retargeted
 * at the current view model.
 */
package com.android.vivo.tws.fastpairlibrary.databinding;

import viewmodel.FastPairViewModel;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import binding.BR;

import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.widgets.LoadingTextView;
import com.android.vivo.tws.caltavo.widgets.NewImageVideoForSegmentWebpView;
import com.android.vivo.tws.caltavo.widgets.RadiusRelativeLayout;
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoBatteryView;
import com.android.vivo.tws.fastpairlibrary.R;
import com.vivo.commonbase.view.MarqueTextView;
import com.vivo.commonbase.view.TwsCaltaVoResDownloadView;

public class ViewTwsCaltaVoBindingPortImpl extends ViewTwsCaltaVoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives slots 5 to 16 of the binding array to views found by id; slots 0 to 4 are missing here
     * and come from binding tags in the layout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rrl_theme, 5);
        sViewsWithIds.put(R.id.title_text, 6);
        sViewsWithIds.put(R.id.title_text_attention, 7);
        sViewsWithIds.put(R.id.ll_connected_view, 8);
        sViewsWithIds.put(R.id.first_battery_view, 9);
        sViewsWithIds.put(R.id.second_battery_view, 10);
        sViewsWithIds.put(R.id.third_battery_view, 11);
        sViewsWithIds.put(R.id.ll_tip, 12);
        sViewsWithIds.put(R.id.tip_title, 13);
        sViewsWithIds.put(R.id.tip_desc, 14);
        sViewsWithIds.put(R.id.confirm_button_mock, 15);
        sViewsWithIds.put(R.id.base_image_wait_connect_view, 16);
    }
    /**
     * Built on the first bind that has a view model, then kept; later binds only swap the view
     * model inside it.
     */
    @Nullable
    private ViewModelClickListener mViewModelOnClickAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ViewTwsCaltaVoBindingPortImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has seventeen slots, 0 to 16, enough for the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private ViewTwsCaltaVoBindingPortImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (NewImageVideoForSegmentWebpView) bindings[16]
                , (LoadingTextView) bindings[4], (LoadingTextView) bindings[15], (TwsCaltaVoBatteryView) bindings[9]
                , (ImageView) bindings[2], (RadiusRelativeLayout) bindings[1], (LinearLayout) bindings[8], (ScrollView) bindings[12]
                , (RelativeLayout) bindings[0], (TwsCaltaVoResDownloadView) bindings[3], (RadiusRelativeLayout) bindings[5]
                , (TwsCaltaVoBatteryView) bindings[10], (TwsCaltaVoBatteryView) bindings[11], (TextView) bindings[14]
                , (TextView) bindings[13], (MarqueTextView) bindings[6], (MarqueTextView) bindings[7]
        );
        // Clearing the binding tags on the five tag-found views frees the tag slot; setRootTag
        // ties this binding to the root, and invalidateAll queues the first full bind.
        this.confirmButton.setTag(null);
        this.imgCancel.setTag(null);
        this.llBg.setTag(null);
        this.llWindow.setTag(null);
        this.resDownloadView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops any other pending bits and leaves only the full-refresh bit,
            // which the 0x6 mask below covers.
            mDirtyFlags = 0x4L;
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
        // Unknown variable ids return false without effect; a value of the wrong type fails with
        // ClassCastException when cast.
        if (BR.viewBean == variableId) {
            setViewBean((CaltaVoUI) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((FastPairViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FastPairViewModel ViewModel) {
        // Local id 1 is the id onFieldChange receives for this object; registering the new view
        // model also removes the listener from the old one.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true lets the base class schedule a rebind; any other local id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeViewBean((CaltaVoUI)object, fieldId);
            case 1:
                return onChangeViewModel((FastPairViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewBean(CaltaVoUI viewBean, int fieldId) {
        // Only BR.status counts; it sets 0x1, and because executeBindings tests 0x6, no view
        // changes from it.
        if (fieldId == BR.status) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(FastPairViewModel viewModel, int fieldId) {
        // Handled like a new view model: bit 0x2 makes the next pass reattach the listener.
        if (fieldId == BR.status) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewBean(@Nullable CaltaVoUI ViewBean) {
        // Stores the bean only; no dirty bit, registration or rebind follows.
        this.mViewBean = ViewBean;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and zeroed under one lock, so bits set during the view updates stay
        // pending for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        FastPairViewModel viewModel = this.mViewModel;

        ViewModelClickListener viewModelOnClickAndroidViewViewOnClickListener = null;

        // Example: flags 0x4 from invalidateAll give 0x4 & 0x6 = 4, so the listener is rebound;
        // flags of 0x1 give 0 and nothing happens.
        if ((dirtyFlags & 0x6L) != 0) {
            // A null view model leaves the local listener null.
            if (viewModel != null) {
                if (mViewModelOnClickAndroidViewViewOnClickListener == null) {
                    mViewModelOnClickAndroidViewViewOnClickListener = new ViewModelClickListener();
                }
                viewModelOnClickAndroidViewViewOnClickListener = mViewModelOnClickAndroidViewViewOnClickListener.bindViewModel(viewModel);
            }
        }

        // With a null listener all five views lose their click handler, so taps are ignored until
        // a view model is set again.
        if ((dirtyFlags & 0x6L) != 0) {

            this.confirmButton.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
            this.imgCancel.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
            this.llBg.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
            this.llWindow.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
            this.resDownloadView.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
        }
    }

    // Forwards clicks to the bound view model; bindViewModel returns null when no view model is set.
    public static class ViewModelClickListener implements android.view.View.OnClickListener {
        @Nullable
        private FastPairViewModel viewModel;

        /**
         * Yields null for a null view model so that setOnClickListener receives null; the field is
         * replaced either way.
         */
        public ViewModelClickListener bindViewModel(@Nullable FastPairViewModel viewModel) {
            this.viewModel = viewModel;
            if (this.viewModel == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // The tapped view is passed unchanged to the view model.
            this.viewModel.onClick(arg0);
        }
    }
}
