/*
 * Pairs a View and a Presenter for the earbud firmware update screen. The Presenter also extends
 * three TwsService listener interfaces, so one presenter object can receive the service's
 * progress, download-state and check-update callbacks. The presenter checks for a new version,
 * downloads it, then installs it on the earbuds, and passes each step's progress, success or error
 * code to the View. The View has a separate method for each failure cause, so each cause gets its
 * own dialog.
 */
package com.vivo.vivotws.contract;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;
import com.vivo.vivotwslibrary.service.TwsService;

public interface TwsDeviceNewVersionContract {
    interface View extends IView {
        void showNoNetworkTip();

        void bluetoothStateChange(boolean b);

        /**
         * Receives the UpgradeError reported by the vmupgrade library.
         */
        void updateError(UpgradeError upgradeError);

        void startUpgraded();

        void OnCheckUpdateSuccessful(EarInfo earInfo, UpdateInfo result, boolean isNet);

        void OnCheckUpdateFailed(EarInfo earInfo, int errorCode);

        void showDeviceVersion(BluetoothDevice device, String result);


        void showOutBaseAlert(boolean b);


        void showNetworkErrorTip();

        void downloadProgress(int progress, UpdateInfo updateInfo);

        void showCurrentVersion(String result);

        void downloadSuccessful(int progress, UpdateInfo result);

        void showNewVersion(UpdateInfo result, int code);

        void checkVersionStart();

        void showDownloadBtnText(String connectDevice);

        void initView(BluetoothDevice device, String result);

        void startUpdateWhenBluetoothDisconnected();

        void startUpdateWhenTwsOutBase();

        void startUpdateWhenBoxLowBattery();

        void showToastDownloadAgain();

        /**
         * The only View method that returns a value, letting the presenter read the progress the
         * screen currently shows.
         */
        int getUpdateProgress();

        void updateCompleted(BluetoothDevice device, UpdateInfo result);

        void finishActivity();

        void showNoWLanNetworkDialog();

        void showNoWLanDialog();

        void openNotificationPermissionDialog();

        void showDownloadFailureDialog();

        void updateProgress(int progress, UpdateInfo updateInfo);

        void updateCheckBtnWhenNetworkError();

        /**
         * One method per failure cause: default, phone battery low (alone or with another low
         * condition), earbud battery low, call interruption, disconnection, and download or
         * install needed again.
         */
        void updateFailedDefaultDialog();

        void updateFailedWhenPhoneBatteryLowAndPhoneLow();

        void updateFailedWhenPhoneBatteryLow();

        void updateFailedWhenEarbudBatteryLow();

        void updateFailedWhenCallInterrupt();

        void updateFailedWhenDisconnected();

        void updateFailedNeedDownloadAgainDialog();

        void updateFailedNeedInstalledAgainDialog();



    }

    /**
     * Extending the TwsService listener interfaces adds their callback methods to every presenter
     * on top of those declared here.
     */
    interface Presenter extends IPresenter, TwsService.ProgressListener, TwsService.OnDownloadStateChangedListener, TwsService.OnCheckUpdateStateChangedListener {
        /**
         * Download and upgrade each have progress, success and failure notices, and each failure
         * carries an int code.
         */
        void notifyDownloadProgress(int progress);

        void notifyDownloadSuccess();

        void notifyDownloadFailed(int s);

        void notifyUpgradeProgress(int progress);

        void notifyUpgradeSuccess();

        void notifyUpgradeFailed(int errorCode);

        boolean initIntent(Intent intent);

        IntentFilter initIntentFilter();

        void registerReceiver(Context context);

        void unregisterReceiver(Context context);

        void initData();

        void openNotificationPermission();

        void downloadAndInstallClick();

        void initNotification();

        void cancelNotification();

        void updateOnInstallPrepare();

        void downloadNewVersion();

        void startEarphoneUpgrade();

        void checkNewVersion();

        void notifyUpgradePrepare();

        /**
         * These recording methods take the int error code or the UpdateInfo of the step they
         * record.
         */
        void collectTransferDeviceDataFailedEvent(int errorCode);


        void collectStartUpgradeDeviceEvent();

        void collectTransferDeviceDataSuccessEvent(UpdateInfo updateInfo);

        void collectInstallDeviceDataSuccessEvent(UpdateInfo updateInfo);

        void collectInstallDeviceDataFailedEvent(int errorCode);

        void collectCheckDeviceVersionEvent(UpdateInfo updateInfo);
    }
}
