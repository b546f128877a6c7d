/*
 * Receives upgrade events for one of two targets, chosen by kind. For the upgrade activity it
 * turns download results, progress and version-check results into button text, upgrade state,
 * status text and error dialogs. For PridaViaHelper it reacts only to version-check results. There
 * it compares the app's version code with the minimum that the connected earbud's config requires,
 * and shows a tip when the app is older. Other events are ignored for that target.
 */
package upgrade2;

import app.pridavia.PridaViaHelper;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.preference.LogJoiner;

import app.core.ComponentHub;
import app.core.TypedHolder;

import com.vivo.config.TwsConfigClient;
import com.vivo.config.data.EarbudConfig;
import com.vivo.tws.R;
import com.vivo.tws.appupgrade.TwsAppUpgradeActivity;

import tws.upgrade.TwsFrontUpgradeManager;
import tws.upgrade.UpgradeListener;

import logging.LogHelper;

import logutil.TwsLogUtils;

import toolbar.MessageBuilder;

public final class UpgradeCallback implements UpgradeListener {

    // 0 serves TwsAppUpgradeActivity, anything else PridaViaHelper
    public final int kind;

    /**
     * A TwsAppUpgradeActivity when kind is 0 and a PridaViaHelper otherwise, cast again on each
     * event.
     */
    public final Object target;

    public UpgradeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void logStatus(int i, String str) {
    }

    private final void setEnabled(boolean z) {
    }

    private final void setProgress(float f) {
    }

    @Override
    public final void onApkDownload(int i, String str) {
        TwsAppUpgradeActivity twsAppUpgradeActivity;
        switch (this.kind) {
            case 0:
                LogHelper.logInt(i, "onApkDownload code: ", "TwsAppUpgradeActivity");
                twsAppUpgradeActivity = (TwsAppUpgradeActivity) this.target;
                // The failure flag is set first and cleared only on success, so every non-zero
                // code leaves it true, even a code that shows nothing.
                twsAppUpgradeActivity.mDownloadFailed = true;
                if (i == 0) {
                    TwsLogUtils.logDebug("TwsAppUpgradeActivity", "onApkDownload : success");
                    twsAppUpgradeActivity.mDownloadFailed = false;
                    twsAppUpgradeActivity.setButtonText(twsAppUpgradeActivity.getString(R.string.tds_button_title_install));
                    twsAppUpgradeActivity.mUpgradeState = 2;
                    twsAppUpgradeActivity.setButtonEnabled(true);
                    twsAppUpgradeActivity.updateVersionInfo();
                    // On success the button becomes the install button, the upgrade state becomes
                    // 2, and installation starts at once.
                    twsAppUpgradeActivity.installUpdate(false);
                    return;
                }
                // Codes 1, 3, 4, 7, 8 and 10 show the download error dialog. Code 9 does too
                // unless Bluetooth is off, in which case the button is reset and the network error
                // dialog appears. Any other code only leaves the flag set.
                if (i == 1 || i == 3 || i == 4) {
                    twsAppUpgradeActivity.showDownloadError();
                    return;
                } else {
                    if (i != 7 && i != 8 && i != 10) {
                        if (i != 9) {
                            return;
                        }
                        if (twsAppUpgradeActivity.mUpgradeManager.bluetoothOff) {
                            twsAppUpgradeActivity.setButtonText(twsAppUpgradeActivity.getString(R.string.tds_remind_elder_get_remind));
                            twsAppUpgradeActivity.setButtonEnabled(true);
                            twsAppUpgradeActivity.showNetworkErrorDialog(-1);
                            return;
                        }
                    }
                    twsAppUpgradeActivity.showDownloadError();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onBluetoothStateChanged(boolean z) {
        switch (this.kind) {
            case 0:
                LogHelper.logBoolean("onBluetoothOff:", "TwsAppUpgradeActivity", z);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onProgress(float f) {
        switch (this.kind) {
            case 0:
                TwsLogUtils.logDebug("TwsAppUpgradeActivity", "onProgress: " + f);
                TwsAppUpgradeActivity twsAppUpgradeActivity = (TwsAppUpgradeActivity) this.target;
                int i = TwsAppUpgradeActivity.DEFAULT_FLAG;
                twsAppUpgradeActivity.refreshDownloadProgress(f);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onUpgradeInfo(int i, TypedHolder typedHolder) {
        BluetoothDevice bluetoothDevice;
        switch (this.kind) {
            case 0:
                LogHelper.logInt(i, "onUpdateInfoGet code == ", "TwsAppUpgradeActivity");
                TwsAppUpgradeActivity twsAppUpgradeActivity = (TwsAppUpgradeActivity) this.target;
                // 8 is View.GONE, so the progress bar is hidden once a result arrives.
                twsAppUpgradeActivity.mProgressBar.setVisibility(8);
                Handler handler = twsAppUpgradeActivity.handler;
                TwsFrontUpgradeManager twsFrontUpgradeManager = twsAppUpgradeActivity.mUpgradeManager;
                // Upgrade info and download status are copied from the manager, and the status
                // picks the upgrade state: 0 or 6 gives 1, 2 gives 0, 7 or 8 gives 2, 3 cancels
                // the download and schedules the error message, and any other status keeps the
                // previous state; the code argument is only logged.
                twsAppUpgradeActivity.upgradeData = twsFrontUpgradeManager.upgradeInfo;
                twsAppUpgradeActivity.mDownloadState = twsFrontUpgradeManager.downloadStatus;
                LogJoiner.n(new StringBuilder("mUpgradeStatusCode == "), twsAppUpgradeActivity.mDownloadState, "TwsAppUpgradeActivity");
                int i2 = twsAppUpgradeActivity.mDownloadState;
                if (i2 != 0) {
                    if (i2 != 2) {
                        if (i2 == 3) {
                            ComponentHub.getInstance(twsAppUpgradeActivity.context).cancelDownload2(twsAppUpgradeActivity.mPackageName);
                            twsAppUpgradeActivity.setStatusText(R.string.tws_download_error);
                            Dialog dialog = twsAppUpgradeActivity.mDownloadErrorDialog;
                            if (dialog == null || !dialog.isShowing()) {
                                // A pending message 102 is removed before a new one is queued 400
                                // ms later, so repeated status-3 callbacks leave one message;
                                // nothing is queued while the error dialog is already showing.
                                if (handler.hasMessages(102)) {
                                    handler.removeMessages(102);
                                }
                                handler.sendEmptyMessageDelayed(102, 400L);
                            }
                        } else if (i2 != 6) {
                            if (i2 == 7 || i2 == 8) {
                                twsAppUpgradeActivity.mUpgradeState = 2;
                                twsAppUpgradeActivity.setStatusText(-1);
                            }
                        } else {
                            twsAppUpgradeActivity.mUpgradeState = 1;
                            twsAppUpgradeActivity.setStatusText(-1);
                        }
                    } else {
                        twsAppUpgradeActivity.mUpgradeState = 0;
                        twsAppUpgradeActivity.setStatusText(-1);
                    }
                } else {
                    twsAppUpgradeActivity.mUpgradeState = 1;
                    twsAppUpgradeActivity.setStatusText(-1);
                }
                // Version info is refreshed for every status, including statuses not listed above.
                twsAppUpgradeActivity.updateVersionInfo();
                return;
            default:
                LogJoiner.h(i, "onUpdateInfoGet  code=", "PridaViaHelper");
                PridaViaHelper pridaViaHelper = (PridaViaHelper) this.target;
                // The tip flag is cleared on every result and set again only when the app is found
                // to be too old.
                pridaViaHelper.isUpgradeTipShown = false;
                // Only codes 0, 7 and 8 with a known device go on to the version comparison.
                if ((i == 0 || i == 7 || i == 8) && (bluetoothDevice = pridaViaHelper.device) != null) {
                    EarbudConfig configByDeviceName = TwsConfigClient.EARBUD.getConfigByDeviceName(bluetoothDevice.getName());
                    PackageManager packageManager = pridaViaHelper.context.getPackageManager();
                    // If the package lookup fails the version stays Integer.MAX_VALUE, so an int
                    // requirement can never exceed it and no tip is shown.
                    int i3 = Integer.MAX_VALUE;
                    try {
                        i3 = packageManager.getPackageInfo(pridaViaHelper.context.getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        TwsLogUtils.logErrorWithThrowable("PridaViaHelper", "getPackageInfo error", e);
                    }
                    TwsLogUtils.logDebug("PridaViaHelper", MessageBuilder.start(i3, "appNotSupportThisDevice() called with  currentAppVersionCode=", ",device.getName=").append(bluetoothDevice.getName()).append(" : config = [").append(configByDeviceName).append("]").toString());
                    // Example: a required 300 against an installed 250 removes the connection
                    // listener, sets the flag and shows the tip; a required 250, or no config for
                    // the device name, does nothing.
                    if (configByDeviceName != null && configByDeviceName.getRequestAppVersionCode() > i3) {
                        TwsFrontUpgradeManager.getInstance(pridaViaHelper.context).removeListener(pridaViaHelper.connectionListener);
                        pridaViaHelper.isUpgradeTipShown = true;
                        pridaViaHelper.checkAndShowTip(false);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
