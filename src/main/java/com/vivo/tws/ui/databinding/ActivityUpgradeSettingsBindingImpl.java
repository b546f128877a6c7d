/*
 * Keeps the upgrade settings views in step with an UpgradeSettingsViewModel. setModel and model
 * property changes set bits in mDirtyFlags, and executeBindings clears those bits and refreshes
 * only the views whose masks match. The smart upgrade switch's checked changes arrive at
 * _internalCallbackIntercept. Switching it off shows a confirmation dialog that is built once per
 * activity. Switching it on sends a request carrying the device address and the new value. Every
 * access to mDirtyFlags holds the lock on this object, because change events can set bits while a
 * bind is reading them.
 */
package com.vivo.tws.ui.databinding;

import alert.TaggedHolder;

import app.analytics.DeviceHelper;
import callback.CheckedChangeCallback;
import app.earbud3.EarUtils;
import app.dalvaria.ui.DialogClickListener;
import app.dialog.AlertDialogBuilder;
import app.upgrade4.UpgradeSettingsViewModel;

import editlayout.UpdateResponseHandler;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.commonbase.widget.TwsGridIndentRelativeLayout;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.upgrade.activity.UpgradeSettingsActivity;
import com.vivo.ui.base.widget.CustomSettingPreference;
import com.vivo.ui.base.widget.WaitTarget;

import vipc.helper.VipcHelper2;

/**
 * The callback interface's method is _internalCallbackIntercept; this object is passed into
 * mOldWaitTarget, which is later bound to smartUpgrade.
 */
public class ActivityUpgradeSettingsBindingImpl extends ActivityUpgradeSettingsBinding implements CheckedChangeCallback {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * mapBindings uses this table to find three views without tags. Each view id goes to slot 3, 4
     * or 5 of the bindings array, while slots 0 to 2 hold the tagged views.
     */
    @NonNull
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131363672, 3);
        sViewsWithIds.put(2131363294, 4);
        sViewsWithIds.put(2131362931, 5);
    }

    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Created once in the constructor and attached to smartUpgrade only when bit 0x10 is set, that
     * is after invalidateAll.
     */
    @NonNull
    private final WaitTarget mOldWaitTarget;
    /**
     * Created the first time a non-null model is bound and then reused. Each rebind only replaces
     * its params with the current model.
     */
    private UpgradeOptionClickListener mModelSelectNetTypeClickAndroidViewViewOnClickListener;

    public ActivityUpgradeSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover the three tagged views and the three views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityUpgradeSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 means the model is the only observed object, registered at slot
        // 0 in setModel. The array order sets each view: slot 1 is smartUpgrade and slot 2 is
        // vcSelectNetType.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[5]
            , (CustomSettingPreference) bindings[1]
            , (VFastScrollView) bindings[4]
            , (TwsGridIndentRelativeLayout) bindings[3]
            , (VListContent) bindings[2]
            );
        this.mOldWaitTarget = new TaggedHolder(1, 8, this);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The tags were needed only for mapBindings to locate these views, so they are cleared
        // once the views are mapped.
        this.mboundView0.setTag(null);
        this.smartUpgrade.setTag(null);
        this.vcSelectNetType.setTag(null);
        setRootTag(root);
        // This replaces the all-ones starting value of mDirtyFlags with 0x10 and schedules the
        // first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is part of every mask in executeBindings (0x1f, 0x19, 0x15, 0x13, 0x11,
                // 0x10), so this one bit refreshes every view and also attaches the wait listener.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending while any bit is set; executeBindings resets the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 53 is the model's variable id, the same id reported by notifyPropertyChanged in
        // setModel. Any other id changes nothing and returns false.
        if (53 == variableId) {
            setModel((UpgradeSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable UpgradeSettingsViewModel Model) {
        // Using registration slot 0 moves observation from the old model to the new one. Later
        // property changes then reach onFieldChange with localFieldId 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 matches every mask except 0x10, so a new model refreshes the checked state,
            // click listener, visibility and summary, but does not reattach the wait listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the model, is the only registration, so every other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((UpgradeSettingsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(UpgradeSettingsViewModel Model, int fieldId) {
        // A field id of 0 sets the same bit as a new model. Ids 68, 64 and 55 each set one bit,
        // which the flag map ties to connected, mobileNetworkReady and networkDescription. Unknown
        // ids return false and mark nothing.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 68) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 64) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 55) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so bits set by a change that
            // arrives during this pass survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelNetworkDescription = null;
        boolean modelConnected = false;
        UpgradeOptionClickListener modelSelectNetTypeClickAndroidViewOnClickListener = null;
        boolean modelMobileNetworkReady = false;
        int vcSelectNetTypeAndroidViewVisibility = 0;

        // 0x1f is the union of bits 0 to 4, so the model is read only when at least one of them is
        // set.
        if ((dirtyFlags & 0x1fL) != 0) {
            // read model.networkDescription
            modelNetworkDescription = ((dirtyFlags & 0x19L) != 0) ? ((mModel != null) ? mModel.networkDescription : null) : null;


            if ((dirtyFlags & 0x15L) != 0) {
                    // read model.mobileNetworkReady
                    modelMobileNetworkReady = mModel != null ? mModel.mobileNetworkReady : false;
                if((dirtyFlags & 0x15L) != 0) {
                    if(modelMobileNetworkReady) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read model.mobileNetworkReady ? View.VISIBLE : View.GONE
                    vcSelectNetTypeAndroidViewVisibility = ((modelMobileNetworkReady) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // read model.connected
            modelConnected = ((dirtyFlags & 0x13L) != 0) ? ((mModel != null) ? mModel.connected : false) : false;
            // With a null model the listener variable stays null, so the step at 0x11 below
            // removes the click listener from vcSelectNetType.
            if ((dirtyFlags & 0x11L) != 0 && mModel != null) {
                if(mModelSelectNetTypeClickAndroidViewViewOnClickListener == null) {
                        modelSelectNetTypeClickAndroidViewOnClickListener = new UpgradeOptionClickListener();
                        mModelSelectNetTypeClickAndroidViewViewOnClickListener = modelSelectNetTypeClickAndroidViewOnClickListener;
                }
                else {
                        modelSelectNetTypeClickAndroidViewOnClickListener = mModelSelectNetTypeClickAndroidViewViewOnClickListener;
                }
                modelSelectNetTypeClickAndroidViewOnClickListener.params = mModel;
            }
        }

        if ((dirtyFlags & 0x13L) != 0) {
            // For example, a change to connected alone (0x2) matches only the 0x13 mask, so this
            // is the only view call made in that pass. A null model unchecks the switch.
            CustomSettingPreference.applyChecked(this.smartUpgrade, modelConnected);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Runs only after invalidateAll, never after a model change alone.
            CustomSettingPreference.bindWaitListener(this.smartUpgrade, mOldWaitTarget);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.vcSelectNetType.setOnClickListener(modelSelectNetTypeClickAndroidViewOnClickListener);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            this.vcSelectNetType.setVisibility(vcSelectNetTypeAndroidViewVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.vcSelectNetType.setSummary(modelNetworkDescription);
        }
    }
    @Override
    public final boolean _internalCallbackIntercept(int callbackId, CustomSettingPreference view, boolean value, boolean fromTouch) {
        UpgradeSettingsViewModel model = mModel;

        if(model != null) {
            if (!value) {
                // turning the switch off shows a dialog instead of sending the change
                UpgradeSettingsActivity activity = model.settingsActivity;
                SimpleEarInfo earInfo = model.earInfo;
                // The dialog is built once and stored on the activity. Later off attempts show the
                // same dialog again and do not build a new one.
                if (activity.smartUpgradeDialog == null) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity, -1);
                    builder.setTitle(activity.getString(2131821607));
                    builder.setMessage(activity.getString(2131821606));
                    builder.setPositiveButtonRes(2131821687, new DialogClickListener(activity, 4, earInfo));
                    builder.setNegativeButtonRes(2131820802, new DialogClickListener(view, 5, earInfo));
                    activity.smartUpgradeDialog = builder.create();
                }
                activity.smartUpgradeDialog.show();
                FontCallbackAndHelpers.W(activity.smartUpgradeDialog);
                // The event is reported after the dialog is shown, with common parameters built
                // from the model's earInfo.
                DeviceHelper.reportEvent("A102|10154", EarUtils.buildCommonParams(earInfo));
                return true;
            }
            // When turned on, the request carries the device address and the value as the string
            // "true". The response goes to an UpdateResponseHandler built with the model and the
            // value.
            VipcHelper2.send(VipcHelper2.createRequest("ota_feature", "switch_smart_ota", model.device.getAddress(), String.valueOf(value)),
                    new UpdateResponseHandler(model, value, 5));
        }

        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.connected
        flag 2 (0x4L): model.mobileNetworkReady
        flag 3 (0x8L): model.networkDescription
        flag 4 (0x10L): null
        flag 5 (0x20L): model.mobileNetworkReady ? View.VISIBLE : View.GONE
        flag 6 (0x40L): model.mobileNetworkReady ? View.VISIBLE : View.GONE
    flag mapping end*/
}
