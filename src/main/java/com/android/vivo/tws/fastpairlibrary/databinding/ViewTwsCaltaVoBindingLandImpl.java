/*
 * Connects a layout's views to a FastPairViewModel and a CaltaVoUI bean, so that five views
 * (confirmButton, imgCancel, llBg, llWindow, resDownloadView) hand their clicks to the view
 * model's onClick. Setters and change callbacks record what changed as bits in mDirtyFlags and ask
 * for a rebind. Bit 0x1 is a bean status change, 0x2 a new or changed view model, and 0x4 a full
 * refresh. executeBindings later takes and clears those bits, and reapplies the click listener
 * only when 0x2 or 0x4 is pending. One ViewModelClickListener is created lazily and reused,
 * pointed at whichever view model is current.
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

public class ViewTwsCaltaVoBindingLandImpl extends ViewTwsCaltaVoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots 5 to 16 of the array that mapBindings fills; slots 0 to 4 are
     * not in this map and are filled from the layout's binding tags.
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
     * Created on the first bind that has a view model and reused after that; later binds only
     * change the view model it holds.
     */
    @Nullable
    private ViewModelClickListener mViewModelOnClickAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ViewTwsCaltaVoBindingLandImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seventeen is the slot count, indices 0 to 16, and matches the highest index in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private ViewTwsCaltaVoBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (NewImageVideoForSegmentWebpView) bindings[16]
                , (LoadingTextView) bindings[4], (LoadingTextView) bindings[15], (TwsCaltaVoBatteryView) bindings[9]
                , (ImageView) bindings[2], (RadiusRelativeLayout) bindings[1], (LinearLayout) bindings[8], (ScrollView) bindings[12]
                , (RelativeLayout) bindings[0], (TwsCaltaVoResDownloadView) bindings[3], (RadiusRelativeLayout) bindings[5]
                , (TwsCaltaVoBatteryView) bindings[10], (TwsCaltaVoBatteryView) bindings[11], (TextView) bindings[14]
                , (TextView) bindings[13], (MarqueTextView) bindings[6], (MarqueTextView) bindings[7]
        );
        // The five tag-found views have their binding tags cleared so the tag slot is free again;
        // setRootTag then links this binding to the root view, and invalidateAll schedules the
        // first full bind.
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
            // Assigning rather than OR-ing replaces any pending bits with the full-refresh bit,
            // which the 0x6 mask in executeBindings includes.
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
        // Any other variable id is ignored and returns false; a value of the wrong type throws
        // ClassCastException at the cast.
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
        // Registers a change listener on the new view model under local id 1, the id onFieldChange
        // later receives, and drops the registration on the previous one.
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
        // A true result tells the base class the change matters, and it then schedules a rebind;
        // unknown local ids return false.
        switch (localFieldId) {
            case 0:
                return onChangeViewBean((CaltaVoUI)object, fieldId);
            case 1:
                return onChangeViewModel((FastPairViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewBean(CaltaVoUI viewBean, int fieldId) {
        // Only a status change on the bean counts; it sets 0x1, which the 0x6 mask in
        // executeBindings does not test, so no view is updated from it.
        if (fieldId == BR.status) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(FastPairViewModel viewModel, int fieldId) {
        // A status change sets the same bit as replacing the view model, so the click listener is
        // reattached on the next pass.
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
        // Only stores the reference: this call sets no dirty bit, registers no listener and
        // schedules no rebind.
        this.mViewBean = ViewBean;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing the flags in one locked step means a change that arrives while
        // views are being updated sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FastPairViewModel viewModel = this.mViewModel;

        ViewModelClickListener viewModelOnClickAndroidViewViewOnClickListener = null;

        // Example: after setViewModel the flags are 0x2, and 0x2 & 0x6 is 2, so the listener is
        // rebound; flags of only 0x1 give 0, and both blocks below are skipped.
        if ((dirtyFlags & 0x6L) != 0) {


            if (viewModel != null) {


                if (mViewModelOnClickAndroidViewViewOnClickListener == null) {
                    mViewModelOnClickAndroidViewViewOnClickListener = new ViewModelClickListener();
                }
                viewModelOnClickAndroidViewViewOnClickListener = mViewModelOnClickAndroidViewViewOnClickListener.bindViewModel(viewModel);

            }
        }

        // When the view model is null the listener is still null here, so all five views lose
        // click handling and taps do nothing.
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
         * Returns null instead of this for a null view model, so the caller passes null to
         * setOnClickListener; the field is overwritten in both cases.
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
            // Passes the tapped view itself to the view model's onClick.
            this.viewModel.onClick(arg0);
        }
    }
}
