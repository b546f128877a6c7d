/*
 * Reacts to data-binding property changes on the upgrade view model and turns them into UI work on
 * the activity. The event property is dispatched on the value in downloadProgress, compared
 * against OtaEvent codes. Property 21 checks status flags, property 8 loads the device picture
 * once, and property 40 refreshes the menu when an update exists but the device is not
 * Bluetooth-connected. View changes go through UiUpdateTask or DispatchRunnable, while delayed
 * work uses the activity handler's messages 101 and 102.
 */
package app.tasks;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.Observable;
import androidx.databinding.library.baseAdapters.BR;

import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.conn.device.usb.UsbUtils;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.bean.OtaEvent;
import com.vivo.tws.upgrade.activity.UpgradeActivity;

import app.compat.TwsCompatUtils;
import app.concurrent.TaskExecutor;
import app.upgrade4.UpgradeViewModel;
import logging.LogHelper;
import logutil.TwsLogUtils;

/**
 * 监听设备升级属性变化
 */
public final class PropertyListener extends Observable.OnPropertyChangedCallback {
    public final UpgradeActivity activity;

    public PropertyListener(UpgradeActivity upgradeActivity) {
        this.activity = upgradeActivity;
    }

    @Override // androidx.databinding.Observable.OnPropertyChangedCallback
    public final void onPropertyChanged(Observable observable, int i) {
        UpgradeActivity upgradeActivity = this.activity;
        Handler handler = upgradeActivity.uiHandler;

        // Here downloadProgress is compared with OtaEvent codes; the log labels it as the event
        // and labels installProgress as the state.
        if (i == BR.event) {
            LogHelper.appendAndLog(new StringBuilder("listenDataChangeForUI event change, event: ").append(upgradeActivity.upgradeViewModel.downloadProgress).append(" , state: "),
                    upgradeActivity.upgradeViewModel.installProgress, "_UpgradeActivity");

            if (upgradeActivity.upgradeViewModel.downloadProgress == OtaEvent.DOWNLOAD_FAILED.value()) {
                upgradeActivity.runOnUiThread(new UiUpdateTask(this, 0));
            } else if (upgradeActivity.upgradeViewModel.downloadProgress == OtaEvent.INSTALL_FAILED.value()) {
                String value = upgradeActivity.upgradeViewModel.otaStatus;
                // The status is forwarded only when it is a non-empty string of digits; the
                // dialogs are reset in either case.
                if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    upgradeActivity.runOnUiThread(new DispatchRunnable(this, 1, value));
                }
                UpgradeActivity.resetDialogs(upgradeActivity);
            } else if (upgradeActivity.upgradeViewModel.downloadProgress != OtaEvent.INSTALL_SUCCESSFUL.value() && upgradeActivity.upgradeViewModel.downloadProgress != OtaEvent.INSTALL_REBBOT.value()) {
                // Without a network, a failed check is debounced: any pending message 102 is
                // removed before a new one is sent, so a burst of failures yields one message 400
                // ms after the last.
                if (upgradeActivity.upgradeViewModel.downloadProgress == OtaEvent.CHECK_FAILED.value() && !TwsCompatUtils.isNetworkAvailable(upgradeActivity.activity)) {
                    if (handler.hasMessages(102)) {
                        handler.removeMessages(102);
                    }
                    handler.sendEmptyMessageDelayed(102, 400L);
                } else if (upgradeActivity.upgradeViewModel.downloadProgress == OtaEvent.DOWNLOAD_MOBILE_ASK_EVERY_TIME.value()) {
                    upgradeActivity.runOnUiThread(new UiUpdateTask(this, 1));
                } else if (upgradeActivity.upgradeViewModel.downloadProgress == OtaEvent.DOWNLOAD_MOBILE_FORBID.value()) {
                    upgradeActivity.runOnUiThread(new UiUpdateTask(this, 2));
                } else if (upgradeActivity.upgradeViewModel.downloadProgress == OtaEvent.INSTALL_START.value()) {
                    upgradeActivity.runOnUiThread(new UiUpdateTask(this, 3));
                }
            } else {
                UpgradeActivity.resetDialogs(upgradeActivity);
            }

            UpgradeViewModel upgradeViewModel = upgradeActivity.upgradeViewModel;
            String str = upgradeViewModel.otaDescription;

            // This test runs after every event change, whichever branch ran above. The scroll
            // setup is posted with a 100 ms delay only when the new-version layout is GONE
            // (visibility 8).
            if (com.bumptech.glide.CommonUtilsAliases.Z(upgradeViewModel.downloadProgress, str)) {
                View viewById = upgradeActivity.findViewById(R.id.layout_new_version);
                TwsLogUtils.logDebug("_UpgradeActivity", "newVersionView.getVisibility=" + viewById.getVisibility());
                if (viewById.getVisibility() == 8) {
                    handler.postDelayed(new UiUpdateTask(this, 4), 100L);
                }
            }
        } else {
            boolean z = true;
            if (i == 21) {
                UpgradeViewModel upgradeViewModel2 = upgradeActivity.upgradeViewModel;

                // When both low bits are set, for example statusFlags 3, task 5 runs, which also
                // cancels any pending message 101 and clears isUpdating.
                if ((upgradeViewModel2.statusFlags & 1) == 1 && (upgradeViewModel2.statusFlags & 2) == 2) {
                    upgradeActivity.runOnUiThread(new UiUpdateTask(this, 5));
                    return;
                }

                if (!upgradeActivity.isUpdating && upgradeActivity.upgradeViewModel.downloadProgress != OtaEvent.INSTALL_REBBOT.value() && upgradeActivity.upgradeViewModel.otaState == 0) {
                    UpgradeViewModel upgradeViewModel3 = upgradeActivity.upgradeViewModel;

                    // Returns without scheduling when each bit is either set or its counter is -1.
                    // For example, statusFlags 1 with retryLimit 3 fails the second test and
                    // schedules message 101, while statusFlags 1 with retryLimit -1 returns.
                    if ((upgradeViewModel3.statusFlags & 1) == 1 || upgradeViewModel3.retryCount == -1) {
                        if ((upgradeViewModel3.statusFlags & 2) == 2 || upgradeViewModel3.retryLimit == -1) {
                            return;
                        }
                    }

                    // As with message 102, the pending 101 is replaced, so repeated changes within
                    // 500 ms collapse into one message.
                    if (handler.hasMessages(101)) {
                        handler.removeMessages(101);
                    }
                    handler.sendEmptyMessageDelayed(101, 500L);
                    return;
                }
                return;
            }
            if (i == 8) {
                // isAlive makes this a one-shot: only the first property-8 notification sets the
                // picture, and the flag is set after it.
                if (upgradeActivity.isAlive) {
                    return;
                }

                EarbudAttr earbudAttr = upgradeActivity.upgradeViewModel.earbudAttr;
                // Without an earbud attribute, or for a model that isAdapterTwsNoNeedOnline
                // accepts, task 6 sets the picture on the UI thread; otherwise the image view goes
                // to a DispatchRunnable run through TaskExecutor.
                if (earbudAttr == null || EarbudModels.isAdapterTwsNoNeedOnline(earbudAttr.getModel())) {
                    upgradeActivity.runOnUiThread(new UiUpdateTask(this, 6));
                } else {
                    ImageView imageView = upgradeActivity.illustrationView;
                    TaskExecutor.getInstance().execute(new DispatchRunnable(upgradeActivity, 0, imageView));
                }
                upgradeActivity.isAlive = true;
                return;
            }
            if (i == 40) {
                UpgradeViewModel upgradeViewModel4 = upgradeActivity.upgradeViewModel;

                BluetoothDevice device = upgradeViewModel4.device;
                // z ends true only when an update is known, a device is set and that device's
                // address is not reported as Bluetooth-connected.
                if (!upgradeViewModel4.hasUpdate || device == null || UsbUtils.isBluetoothConnected(device.getAddress())) {
                    z = false;
                }
                TwsLogUtils.logInfo("_UpgradeActivity", "info:" + upgradeActivity.upgradeViewModel.hasUpdate + ", isDongleConnected:" + z);
                if (z) {
                    TwsLogUtils.logInfo("_UpgradeActivity", "isDongleConnected");
                    upgradeActivity.runOnUiThread(new UiUpdateTask(this, 7));
                }
            }
        }
    }
}
