/*
 * A preference with device connect and pair controls: a left container (lLayout) and a right
 * container (rLayout), plus a status label, tip text, an icon and a progress bar. Each bind looks
 * up the views and sizes both buttons. It shows a connecting state when mEntryManager reports the
 * device connecting, then shows either the dongle layout or the two-button Bluetooth layout
 * according to the presenter's device bean. onClick routes taps to dialogs, the presenter or
 * connectAction. bluetoothDevice, mEntryManager and connectAction are not assigned in this class
 * and stay null until set through their public fields; the view fields are usable only after the
 * first bind.
 */
package com.vivo.tws.settings.home.widget;

import alert.BluetoothAccountHelper;

import app.dalvaria.ui.MultiRoleReceiver;

import app.home.presenter.HomePresenter;
import app.home.presenter.DispatchRunnable;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.vivo.commonbase.view.VProgressBar;

import appcontext.AppContextHolder;
import gatt.GattConstants;
import app.theme2.ViewDisplayUtils;
import app.compat.ViewUtils;
import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;
import app.bluetooth.device.DeviceConnectionMonitor;
import app.bluetooth.device.SharedState;
import app.handler2.MultiTypeHolder;
import app.util3.DialogUtils;
import account.BindAccountWhitelist;
import callback.ActionRunnable;
import logutil.TwsLogUtils;

import java.util.ArrayList;

public class DeviceActionViewPreference extends Preference implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    private static final String TAG = "DeviceActionViewPreference";
    public LinearLayout rLayout;
    public LinearLayout lLayout;
    public TextView actionStatusTextView;
    public TextView tipsText;
    public ImageView actionIcon;
    public VProgressBar progressBar;
    /**
     * dualErrorDialog and pairDialog keep the last dialog shown and are handed back or dismissed
     * before the next one opens.
     */
    public VDialog dualErrorDialog;
    public VDialog pairDialog;
    public VDialog tipDialog;
    public BluetoothDevice bluetoothDevice;
    /**
     * Read by onClick on the left container: true shows a confirmation dialog, false starts a
     * connect.
     */
    public boolean isConnected;
    /**
     * Set to true when a connect starts from the left container; nothing in this class sets it
     * back.
     */
    public boolean isPreferenceDeviceConnecting;
    public MultiRoleReceiver helper;
    /**
     * Set to true on each bind, once the view fields have been looked up.
     */
    public boolean layoutInitialized;
    public DeviceConnectionMonitor mEntryManager;
    /**
     * Receives connect clicks; its target is cast to HomePresenter for the dongle unpair path.
     */
    public MultiTypeHolder connectAction;
    public final Context context;

    public DeviceActionViewPreference(Context context) {
        this(context, null);
    }

    public DeviceActionViewPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DeviceActionViewPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        this.context = context;
        context.getResources().getConfiguration();
        setLayoutResource(2131558855);
        ViewUtils.getDefaultColor();
    }

    /**
     * Hides the left container, shows only the right one, labels it with the dongle text and
     * enables it. onClick tells dongle mode apart by comparing the label against that same string
     * resource, so the two must stay in step.
     */
    public final void showDongleButton() {
        TwsLogUtils.logInfo(TAG, "updateDongleDeviceButton");
        this.lLayout.setVisibility(8);
        this.rLayout.setVisibility(0);
        this.actionStatusTextView.setText(this.context.getString(2131820793));
        this.rLayout.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Context context = this.context;
        if (id == 2131363118) {
            // True when the right button shows the dongle label, meaning showDongleButton was the
            // last to set it.
            boolean zEquals = TextUtils.equals(this.actionStatusTextView.getText().toString(), context.getString(2131820793));
            String bluetoothDeviceName = android.support.v4.media.DeviceScreenShortcuts.q(0, this.bluetoothDevice);
            // A dongle-mode click with a connectAction goes to the presenter's unpair handler.
            // Every other right-button click shows the pairing dialog, including dongle mode with
            // no connectAction.
            if (!zEquals || this.connectAction == null) {
                if (TextUtils.isEmpty(bluetoothDeviceName)) {
                    bluetoothDeviceName = context.getString(2131820669);
                }
                // One handler serves both dialog buttons and is told whether the click came in
                // dongle mode.
                EarbudStatusManager earbudStatusManager = new EarbudStatusManager(this, zEquals);
                String string = context.getString(2131820672);
                if (this.bluetoothDevice != null) {
                    ArrayList arrayList = SharedState.listeners;
                }
                String strFormat = String.format(context.getString(2131821677), bluetoothDeviceName);
                BluetoothAccountHelper accountHelper = GattConstants.ACCOUNT_HELPER;
                BindAccountWhitelist.assertNoBinding();
                String accountId = accountHelper.getAccountId();
                // A non-empty account id other than "-1" switches the message to a second string
                // resource, still formatted with the device name.
                if (!TextUtils.isEmpty(accountId) && !TextUtils.equals(accountId, "-1")) {
                    strFormat = context.getString(2131822271, bluetoothDeviceName);
                }
                VDialog oldDialog = this.pairDialog;
                Intent defaultIntent = DialogUtils.networkSettingsIntent;
                // A pairing dialog that is still showing is dismissed first, so repeated taps do
                // not stack two dialogs.
                if (oldDialog != null && oldDialog.isShowing()) {
                    oldDialog.dismiss();
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(context, -3);
                builder.setPositiveButtonRes(2131820822, earbudStatusManager);
                builder.setNegativeButtonRes(2131820802, earbudStatusManager);
                builder.setTitle(string);
                builder.setMessage(strFormat);
                VDialog dialog = builder.create();
                dialog.show();
                com.bumptech.glide.FontCallbackAndHelpers.W(dialog);
                // Stored so that the next click can dismiss it.
                this.pairDialog = dialog;
                return;
            }
            TwsLogUtils.logInfo(TAG, "unpairDialog onClickConnectButton dongle");
            HomePresenter homePresenter = (HomePresenter) this.connectAction.target;
            if (homePresenter != null) {
                // zEquals is always true here, because this path is reached only when it is true
                // and connectAction is non-null.
                homePresenter.onClickUnpairButton(zEquals);
                return;
            }
        } else if (id == 2131363089) {
            // When already connected, a tap asks for confirmation through
            // DialogUtils.showConfirmDialog, which receives the previous dualErrorDialog and
            // returns the dialog to store.
            if (this.isConnected) {
                String bluetoothDeviceName2 = android.support.v4.media.DeviceScreenShortcuts.q(0, this.bluetoothDevice);
                if (TextUtils.isEmpty(bluetoothDeviceName2)) {
                    bluetoothDeviceName2 = context.getString(2131820669);
                }
                String string2 = context.getString(2131820678);
                if (this.bluetoothDevice != null) {
                    ArrayList arrayList2 = SharedState.listeners;
                }
                String strString = context.getString(2131822286, bluetoothDeviceName2);
                ActionRunnable actionRunnable = new ActionRunnable(13, this);
                this.dualErrorDialog = DialogUtils.showConfirmDialog(context, this.dualErrorDialog, actionRunnable, string2, Html.fromHtml(strString));
                return;
            }
            // Otherwise a connect starts: a DispatchRunnable is posted 280 ms later on the left
            // container, the connecting flag is set, and connectAction, when set, is told about
            // the click.
            this.lLayout.postDelayed(new DispatchRunnable(24, this), 280L);
            this.isPreferenceDeviceConnecting = true;
            MultiTypeHolder multiTypeHolder = this.connectAction;
            if (multiTypeHolder != null) {
                multiTypeHolder.onConnectButtonClick();
            }
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        TwsLogUtils.logInfo(TAG, "onBindViewHolder");
        // The layout must contain both containers, since their layout params are read below.
        this.rLayout = (LinearLayout) holder.findViewById(2131363118);
        this.lLayout = (LinearLayout) holder.findViewById(2131363089);
        this.actionStatusTextView = (TextView) holder.findViewById(2131363633);
        this.tipsText = (TextView) holder.findViewById(2131363479);
        this.actionIcon = (ImageView) holder.findViewById(2131362493);
        ImageView tipsIcon = (ImageView) holder.findViewById(2131362548);
        this.progressBar = (VProgressBar) holder.findViewById(2131363677);
        Context context = this.context;
        boolean zIsDongleDevice = false;
        // Either branch sets both texts to 16sp converted to pixels; unit 0 is
        // TypedValue.COMPLEX_UNIT_PX.
        if (com.torviria.core.utils.WidgetUtils.I(context) > 2) {
            this.tipsText.setTextSize(0, ViewUtils.spToPx(context, 16.0f));
            this.actionStatusTextView.setTextSize(0, ViewUtils.spToPx(context, 16.0f));
        } else {
            this.tipsText.setTextSize(0, ViewUtils.spToPx(context, 16.0f));
            this.actionStatusTextView.setTextSize(0, ViewUtils.spToPx(context, 16.0f));
        }
        LinearLayout linearLayout = this.rLayout;
        if (linearLayout != null) {
            linearLayout.setOnClickListener(this);
        }
        LinearLayout linearLayout2 = this.lLayout;
        if (linearLayout2 != null) {
            linearLayout2.setOnClickListener(this);
        }
        ViewUtils.applyTextPrimaryColor(this.tipsText);
        ViewUtils.applyTextPrimaryColor(this.actionStatusTextView);
        ViewUtils.applyImageTint(this.actionIcon);
        ViewUtils.applyImageTint(tipsIcon);
        this.layoutInitialized = true;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.lLayout.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) this.rLayout.getLayoutParams();
        // The right button's bottom margin comes from ViewDisplayUtils.getButtonInset. The top
        // margins are 20dp on the left button and 16dp on the right, and both buttons are 46dp
        // tall with the shared button width.
        layoutParams2.bottomMargin = ViewDisplayUtils.getButtonInset(context);
        layoutParams.topMargin = ViewUtils.dpToPixel(AppContextHolder.appContext.getApplicationContext(), 20.0f);
        layoutParams2.topMargin = ViewUtils.dpToPixel(AppContextHolder.appContext.getApplicationContext(), 16.0f);
        layoutParams.width = ViewUtils.getButtonWidth(context);
        layoutParams.height = ViewUtils.dpToPixel(context, 46.0f);
        layoutParams2.width = ViewUtils.getButtonWidth(context);
        layoutParams2.height = ViewUtils.dpToPixel(context, 46.0f);
        this.lLayout.setLayoutParams(layoutParams);
        this.rLayout.setLayoutParams(layoutParams2);
        DeviceConnectionMonitor deviceConnectionMonitor = this.mEntryManager;
        // While mEntryManager reports this device connecting, the spinner replaces the icon, the
        // tip shows the connecting text and the left button is disabled.
        if (deviceConnectionMonitor != null && deviceConnectionMonitor.isConnecting(this.bluetoothDevice)) {
            this.progressBar.setVisibility(0);
            this.actionIcon.setVisibility(8);
            this.tipsText.setText(context.getString(2131820668));
            this.lLayout.setEnabled(false);
        }
        DeviceConnectionMonitor deviceConnectionMonitor2 = this.mEntryManager;
        if (deviceConnectionMonitor2 != null) {
            HomePresenter homePresenter = deviceConnectionMonitor2.presenter;
            if (homePresenter != null) {
                // With no entry manager the Bluetooth layout is shown; with one, a missing
                // presenter also counts as a non-dongle device.
                zIsDongleDevice = homePresenter.getHomeDeviceBean2().isDongleDevice();
            }
            // Dongle devices only offer the single connect button
            if (zIsDongleDevice) {
                showDongleButton();
                return;
            }
        }
        showBluetoothButton();
    }

    /**
     * Shows both containers and labels the right one with the string used as the pairing dialog
     * title, which onClick does not treat as dongle mode.
     */
    public final void showBluetoothButton() {
        TwsLogUtils.logInfo(TAG, "updateBluetoothDeviceButton");
        this.lLayout.setVisibility(0);
        this.rLayout.setVisibility(0);
        this.actionStatusTextView.setText(this.context.getString(2131820672));
    }

    /**
     * Rebinds the preference's views, e.g. after a configuration change.
     */
    public final void refresh() {
        notifyChanged();
    }
}
