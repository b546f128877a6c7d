package com.vivo.vivotwslibrary.service;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;
import com.vivo.vivotwslibrary.gaincontrol.gaia.MainGaiaManager;
import com.vivo.vivotwslibrary.gaincontrol.receive.BluetoothStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.receive.BondStateReceiver;
import com.vivo.vivotwslibrary.http.CheckUpdateTask;
import com.vivo.vivotwslibrary.utils.PrefsUtils;
import com.vivo.vivotwslibrary.utils.PromptStrategy;
import com.vivo.vivotwslibrary.utils.VersionUtils;
import com.vivo.vivotwslibrary.utils.VivoDefs;
import com.vivo.vivotwslibrary.utils.VivoUtils;

import java.io.File;
import java.util.HashMap;

public class TwsService extends Service implements BondStateReceiver.BondStateListener,
        BluetoothStateReceiver.BroadcastReceiverListener {


    public interface ProgressListener {
        void onStepChanged(UpgradeState step);

        void startUpgrade();

        void updateProgress(int progress);

        void updateCompleted();

        void updateError(UpgradeError errorMessage);

        void showOutBaseAlert(boolean show);
    }

    private CheckUpdateTask mUpdateTask;
    /* Update Info */
    private UpdateInfo mUpdateInfo;
    private EarInfo mEarInfo;
    /* Update State */
    private int mUpgradeState;


    private volatile int mUpgradePercentage; // 0~100
    private ProgressListener mProgressListener;
    private IWeldeZoNotifier weldeZoNotifier;

    private ConnectivityManager mConnectivityManager;
    private BatteryManager mBatteryManager;
    private boolean mHasTwoEarbud;
    private int mEarphoneWearStatus;
    private int mRightEarBudSoftVersion;
    private int mLeftEarBudSoftVersion;
    private int mBoxBattery;
    private int mRightEarBudBattery;
    private int mLeftEarBudBattery;
    private int mChargingState;
    private boolean gaiaDeviceIsInBase;
    private boolean isGetAllInfo;
    private boolean isSwitchForGaia;
    private boolean isSwitchGaiaForUpgrade;
    private int mModel;
    private MainGaiaManager mGaiaManager;
    private boolean isUpgrading;
    long mStartUpgradeTimeReal;
    long mUpgradeTimeWhenPause;
    private boolean isWaitingForUpgrade;
    private boolean mCancelLowBatteryNotify;
    private int mLastLowBatteryNotifyValue;

    private boolean mIsRecoveryMode;

    File mUpgradeFile;
    private int retryConnectCount;
    int updateTarget;

    private long mLeftEarbudUpdateTime;
    private long mRightEarbudUpdateTime;
    private int mLeftEarbudOldVersion;
    private int mRightEarbudOldVersion;
    private int mVercode;
    private Context mContext;
    private Handler handler;


    private final AdapterServiceHandler mHandler;

    /**
     * A switch is considered only for a tws+ device with both earbuds connected and no local
     * upgrade running.
     */
    private void handleGaiaSwitch() {
        if (getDevice() == null || !VivoUtils.isTwsPlusDevice(getDevice())) {
            VOSManager.e("TwsService", "handleGaiaSwitch: not tws+ device,we don`t switch gaia");
            return;
        }

        if (!hasTwoEarbuds() || isLocalUpgrading()) {
            VOSManager.e("TwsService", "handleGaiaSwitch: single earbud connect or in upgrade : " + isLocalUpgrading());
            return;
        }

        // a battery gap between the earbuds does not trigger a switch here
        if (VersionUtils.isOddAddressByLastChar(getDevice().getAddress())) {
            if ((mRightEarBudBattery - mLeftEarBudBattery) >= 10) {
            }
        } else {
            if ((mLeftEarBudBattery - mRightEarBudBattery) >= 10) {
            }
        }
    }

    private void checkUpgradeFinish() {
        // Timing and message 4 are cleared before the next pass or the finish, so neither sees
        // values from the earbud just done.
        handler.removeMessages(4);
        mStartUpgradeTimeReal = 0;
        mUpgradeTimeWhenPause = 0;

        // flag is the result of the first setUpdateFlag call, and zero means all-device completion
        // runs. With target 2 or 1, a nonzero result starts the next pass from mUpgradeFile.
        int flag = setUpdateFlag();
        if (updateTarget == 2) {
            if (flag != 0) {
                startUpgradeExt(mUpgradeFile);
            }
        } else if (updateTarget == 1) {
            if (setUpdateFlag() != 0) {
                startUpgradeExt(mUpgradeFile);
            }
        }
        if (flag == 0) {
            handleAllDeviceUpgradeFinish();
        }
    }

    private void handleAllDeviceUpgradeFinish() {
        handler.removeMessages(401);
        exitRecoveryMode();
        isWaitingForUpgrade = false;
        cancelFinishNotifications();
        cancelNotifications();
        mGaiaManager.notifyUpgradeResult(0);

        mUpgradePercentage = 0;
        isUpgrading = false;
        // State 5 is persisted here and replaced with 0 below. Both values are written to prefs
        // through updateUpgradeState.
        updateUpgradeState(5);

        mUpdateInfo = null;
        if (mProgressListener != null) {
            mProgressListener.updateCompleted();
        }

        // A RemoteException from the notifier is logged and swallowed, so the cleanup steps below
        // still run.
        try {
            if (weldeZoNotifier != null) {
                weldeZoNotifier.onInstallCompleted();
            }
        } catch (RemoteException e) {
            VOSManager.e("TwsService", "handleAllDeviceUpgradeFinish==> onInstallCompleted:", e);
        }
        abortUpgrade();
        enableUpgrade(false);
        clearUpdateFlag();
        connectDeviceProfile(getDevice());
        // Reaching the second device may throw. That exception is logged and does not stop the
        // state reset and info fetch.
        try {
            if (VivoUtils.isTwsPlusDevice(getDevice())) {
                connectDeviceProfile(getAnotherDevice());
            }
        } catch (Exception e) {
            VOSManager.e("TwsService", "handleUpgradeFinish: ", e);
        }

        updateUpgradeState(0);
        // Device information is read again only when the connection state is 2.
        if (getConnectionState() == 2) {
            getInformationFromDevice();
        }
        VOSManager.d("TwsService", "earbud has been updated");


        HashMap<String, String> upgradeResult = new HashMap<>();
        upgradeResult.put("succ_or_fail", "1");
        //左耳耳机升级时间
        upgradeResult.put("l_up_time", String.valueOf(mLeftEarbudUpdateTime));

        //右耳耳机升级时间
        upgradeResult.put("r_up_time", String.valueOf(mRightEarbudUpdateTime));
        //左耳耳机的地址
        if (PrefsUtils.getEarInfo(mContext) != null) {
            upgradeResult.put("l_mac", PrefsUtils.getEarInfo(mContext).getLeftMac());
            //右耳耳机的地址
            upgradeResult.put("r_mac", PrefsUtils.getEarInfo(mContext).getRightMac());
        }
        //左耳耳机upgrade后的版本号
        upgradeResult.put("ln_edition", VersionUtils.getVersionStringFromInt(mVercode));
        //右耳耳机upgrade后的版本号
        upgradeResult.put("rn_edition", VersionUtils.getVersionStringFromInt(mVercode));
        //左耳耳机upgrade前的版本号
        upgradeResult.put("lp_edition", VersionUtils.getVersionStringFromInt(mLeftEarbudOldVersion));
        //右耳耳机upgrade前的版本号
        upgradeResult.put("rp_edition", VersionUtils.getVersionStringFromInt(mRightEarbudOldVersion));
        upgradeResult.put("ear_error", "0");
        upgradeResult.put("error_code", "1");
        // Timing and old versions are zeroed only after they have been copied into upgradeResult.
        mLeftEarbudUpdateTime = 0;
        mRightEarbudUpdateTime = 0;
        mLeftEarbudOldVersion = 0;
        mRightEarbudOldVersion = 0;
        setUpdateTarget(0);
        // A finished upgrade resets the stored failure count to 0.
        PrefsUtils.putInt(mContext, "upgrade_failed_times", 0, "update_info");
        stopKeepAlive();

    }

    private void handleGaiaConnect() {
        // The retry count is reset even in recovery mode. Recovery mode then only schedules
        // message 7 after 1000 ms and skips every step below.
        retryConnectCount = 0;

        if (mIsRecoveryMode) {
            VOSManager.d("TwsService", "handleGaiaConnect send RECOVERY_MODE_START_TO_UPGRADE delay 1000ms");
            handler.sendEmptyMessageDelayed(7, 1000);
            return;
        }

        mCancelLowBatteryNotify = false;
        handler.removeMessages(1);
        mHandler.removeMessages(9);

        if (mEarInfo == null) {
            mEarInfo = new EarInfo();
        }
        updateEarInfoAddr();
        if (!isLocalUpgrading()) {
            getInformation(8);
            getInformation(11);
        }

        VOSManager.d("TwsService", "handleGaiaConnect isSwitchForGaia  " + isSwitchForGaia + " isSwitchGaiaForUpgrade "
                + isSwitchGaiaForUpgrade + " isLocalUpgrading " + isLocalUpgrading() + " "
                + VOSManager.getAddressSuffix(getDevice()));

        // A full information fetch runs only for a plain connect. It does not run for either
        // switch flag or during a local upgrade.
        if (!isSwitchForGaia && !isSwitchGaiaForUpgrade && !isLocalUpgrading()) {
            isGetAllInfo = false;
            getInformationFromDevice(true);
        }

        // Integer division makes this true for any mModel below 4. Example: 3 / 4 is 0 and 4 / 4
        // is 1.
        if (isSwitchGaiaForUpgrade || (isLocalUpgrading() && mModel / 4 <= 0)) {
            mHandler.removeMessages(8);
            isSwitchGaiaForUpgrade = false;
            if (updateTarget != 0) {
                VOSManager.d("TwsService", "handleGaiaConnect get ear version info after 5000ms.");
                // Removing message 3 first keeps a single pending version request 5000 ms after
                // the latest connect.
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 5000);
            }
        }

        // The switch flag is cleared here, so a later plain connect takes the full-fetch path
        // again.
        if (isSwitchForGaia) {
            isSwitchForGaia = false;
            mHandler.removeMessages(5);
            getInformation(16);
            getInformation(15);
            VOSManager.d("TwsService", "onGaiaConnected: handleGaiaSwitch finish");
        }

        notifyGaiaConnectStateChange(getDevice(), true);
        mHandler.removeMessages(4);
    }

    /**
     * The field is reloaded from prefs, so prefs stay the source of truth across service restarts.
     */
    public int getUpgradeStateFromPref() {
        mUpgradeState = PrefsUtils.getVivoEarBudsUpgradeState(getApplicationContext());
        return mUpgradeState;
    }

    /**
     * Every state change is written to prefs along with the field, so getUpgradeStateFromPref
     * returns it later.
     */
    public void updateUpgradeState(@VivoDefs.UpgradeState int newUpgradeState) {
        mUpgradeState = newUpgradeState;
        PrefsUtils.saveVivoEarBudsUpgradeState(getApplicationContext(), newUpgradeState);
    }


    /**
     * Return codes are 3 for no active or available network, 1 for phone battery below 20, 2 for
     * an earbud below 20, and 4 for ready. They are checked in that order, so the first failure
     * wins.
     */
    public int checkStateForEarbudsUpgrade() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        boolean networkAvailable = false;
        if (info != null) {
            VOSManager.d("TwsService", "checkStateForEarbudsUpgrade network : " + info.isAvailable());
        }
        if (info == null || !info.isAvailable()) {
            networkAvailable = false;
        } else {
            networkAvailable = true;
        }
        if (!networkAvailable) {
            return 3;
        }

        int phoneBattery = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        VOSManager.d("TwsService", "checkStateForEarbudsUpgrade: phoneBattery " + phoneBattery);
        int checkBattery = 0;
        if (phoneBattery < 20) {
            return 1;
        }
        // -1 marks an earbud with no reported battery, so the other earbud's value is used. If
        // both are -1, checkBattery stays -1 and the earbud check is skipped. Example: left -1 and
        // right 15 gives 15, which returns 2.
        if (mLeftEarBudBattery == -1 || mRightEarBudBattery == -1) {
            checkBattery = mRightEarBudBattery == -1 ? mLeftEarBudBattery : mRightEarBudBattery;
        } else {
            checkBattery = Math.min(mLeftEarBudBattery, mRightEarBudBattery);
        }
        VOSManager.d("TwsService", "checkStateForEarbudsUpgrade: checkBattery " + checkBattery);
        if (checkBattery < 20 && checkBattery != -1) {
            return 2;
        }
        return 4;
    }

    private void checkEarbudBattery() {
        if (mLeftEarBudBattery != -1 && mRightEarBudBattery != -1) {
            // both earbuds connected
            int bothEarbudsBattery = Math.min(mLeftEarBudBattery, mRightEarBudBattery);
            // Bit 1 marks the left earbud at or below 10, and bit 2 marks the right one. These
            // match the left and right bits of mChargingState. If any low earbud is charging, the
            // AND is nonzero and no low value is recorded. Example: left 8, right 40 gives mask 1,
            // and a state of 1 suppresses the low value.
            int bothEarbudsCharging = (mLeftEarBudBattery <= 10 ? 1 : 0) + (mRightEarBudBattery <= 10 ? 2 : 0);
            if (bothEarbudsBattery <= 10 && (bothEarbudsCharging & mChargingState) == 0) {
                // -1 means no low value is recorded yet. After that, the value moves only when the
                // battery is exactly 5 below the last recorded value. Example: with 10 recorded, a
                // reading of 5 is stored, while 7 or 4 leave 10 in place.
                if (mLastLowBatteryNotifyValue == -1 || (mLastLowBatteryNotifyValue - bothEarbudsBattery) == 5) {
                    mLastLowBatteryNotifyValue = bothEarbudsBattery;
                }
            }
            // Going back above 10 clears the record, so the next low reading is taken at once.
            if (bothEarbudsBattery > 10) {
                mLastLowBatteryNotifyValue = -1;
            }
        } else if (mRightEarBudBattery == -1) {
            // left earbud only
            if (mLeftEarBudBattery <= 10 && mLeftEarBudBattery != -1 && (mChargingState & 1) == 0) {
                if (mLastLowBatteryNotifyValue == -1 || (mLastLowBatteryNotifyValue - mLeftEarBudBattery) == 5) {
                    mLastLowBatteryNotifyValue = mLeftEarBudBattery;
                }
            }
            if (mLeftEarBudBattery > 10) {
                mLastLowBatteryNotifyValue = -1;
            }
        } else if (mLeftEarBudBattery == -1) {
            // right earbud only
            if (mRightEarBudBattery <= 10 && mRightEarBudBattery != -1 && (mChargingState & 2) == 0) {
                if (mLastLowBatteryNotifyValue == -1 || (mLastLowBatteryNotifyValue - mRightEarBudBattery) == 5) {
                    mLastLowBatteryNotifyValue = mRightEarBudBattery;
                }
            }
            if (mRightEarBudBattery > 10) {
                mLastLowBatteryNotifyValue = -1;
            }
        }

        // box battery
        if (mBoxBattery == -1) {
            VOSManager.d("TwsService", "checkEarbudBattery ignore the invalid box battery.");
            return;
        } else if (mBoxBattery <= 20 && gaiaDeviceIsInBase && ((mChargingState & 4) == 0)) {
        } else {
            mCancelLowBatteryNotify = false;
        }
    }

    /**
     * 检测双耳版本是否一致
     *
     * @return true:双耳版本不一致
     * false:不需要做任何处理
     */
    private boolean checkEarbudVersion() {
        BluetoothDevice device = getDevice();

        VOSManager.d("TwsService", "device = " + VOSManager.getAddressSuffix(device)
                + " , isTwsNeoDevice = " + isTwsNeoDevice()
                + " , isLocalUpgrading = " + isLocalUpgrading()
                + " , KEY_HAS_NEW_VERSION = " + PrefsUtils.getBoolean(mContext,
                "has_new_version", false, "update_info")
                + " , mLeftEarBudSoftVersion = " + mLeftEarBudSoftVersion
                + " , mRightEarBudSoftVersion = " + mRightEarBudSoftVersion
                + " , mHasTwoEarbud = " + mHasTwoEarbud);
        // The version mismatch prompt needs every condition, including the stored has_new_version
        // flag being true.
        if (device != null && isTwsNeoDevice()
                && !isLocalUpgrading()
                && PrefsUtils.getBoolean(mContext, "has_new_version", false, "update_info")
                && mHasTwoEarbud
                && mLeftEarBudSoftVersion != mRightEarBudSoftVersion) {
            VOSManager.i("TwsService", "sendMessage SHOW_DIFF_VERSION_MSG");
            // Earlier message 11 is removed, so repeated calls leave one prompt pending 6000 ms
            // after the last call.
            mHandler.removeMessages(11);
            Message msg = mHandler.obtainMessage(11);
            mHandler.sendMessageDelayed(msg, 6000);
            return true;
        }
        return false;
    }

    private void handleDeviceGaiaConnect() {
        if (getDevice() == null) {
            VOSManager.e("TwsService", "handleDeviceGaiaConnect getDevice() == null");
            return;
        }
        // The alias is refreshed on every connect, even during an upgrade. Only the version check
        // is skipped then.
        VivoDefs.sAliasName = getDevice().getName();
        if (!isLocalUpgrading()) {
            VOSManager.i("TwsService", "handleDeviceGaiaConnect showDiffVersionRemindAlert and DiffVersion Notification");
            checkEarbudVersion();
        }
    }


    private boolean checkShouldViewShow() {
        VOSManager.d("TwsService", "checkShouldViewShow: mUpgradeState = " + mUpgradeState);
        boolean shouldShow = false;
        switch (mUpgradeState) {
            case 0: {
                shouldShow = false;
                break;
            }
            case 1: {
                shouldShow = checkNewVersionFoundShowByTime();
                break;
            }
            // State 2 and unknown states never show the view.
            case 2: {
                break;
            }
            case 3: {
                // Short-circuit evaluation means the install prompt timing is checked only when no
                // forced check task was started.
                shouldShow = checkForForceUpgrade() || checkNewVersionInstallShowByTime();
                break;
            }
            default: {
                break;
            }
        }
        return shouldShow;
    }


    /**
     * Only way 1 counts as forced. True is returned only when the time gate passes and the state
     * check returns 4, so a check task really started.
     */
    private boolean checkForForceUpgrade() {
        UpdateInfo updateInfo = PrefsUtils.getUpdateInfo(mContext, true);
        if (updateInfo != null && updateInfo.getData() != null && updateInfo.getData().getWay() == 1) {
            long time = System.currentTimeMillis();
            long lastCheckTime = PrefsUtils.getLong(this,
                    "time_stamp_of_install_version_force_show", 0, "update_info");
            VOSManager.d("TwsService", "checkForForceUpgrade: lastCheckTime " + lastCheckTime + " time " + (time - lastCheckTime));
            if (PromptStrategy.shouldForceUpgradeVersion(time, lastCheckTime)) {
                int i = checkStateForEarbudsUpgrade();
                if (i == 4) {
                    VOSManager.d("TwsService", "checkForForceUpgrade:  start check task");
                    mUpdateTask = new CheckUpdateTask(this, mEarInfo);
                    mUpdateTask.setPurpose(2);
                    mUpdateTask.setReason(1);
                    mUpdateTask.setPageFrom(0);
                    mUpdateTask.execute();
                    return true;
                } else {
                    VOSManager.d("TwsService", "checkForForceUpgrade: state not ready");
                    return false;
                }
            }
        }
        return false;
    }

    private void checkVersionFromNetwork() {
        long time = System.currentTimeMillis();
        long lastCheckTime = PrefsUtils.getLong(this,
                "time_stamp_of_last_check", 0, "update_info");
        VOSManager.d("TwsService", "checkVersionFromNetwork: lastCheckTime " + lastCheckTime + " time " + (time - lastCheckTime));
        // The time gate comes first, so the device state is not read while the interval has not
        // passed.
        if (PromptStrategy.shouldCheckVersion(time, lastCheckTime)) {
            int i = checkStateForEarbudsUpgrade();
            if (i == 4) {
                VOSManager.d("TwsService", "checkVersionFromNetwork:  start check task");
                mUpdateTask = new CheckUpdateTask(this, mEarInfo);
                mUpdateTask.setPurpose(0);
                mUpdateTask.setReason(1);
                mUpdateTask.setPageFrom(0);
                mUpdateTask.execute();
            } else {
                VOSManager.d("TwsService", "checkVersionFromNetwork: state not ready");
            }
        }
    }

    private boolean checkForDiffVerisonByTime() {
        // A mismatch counts only when two earbuds are present. Equal versions, or a single earbud,
        // never start a task.
        if (mLeftEarBudSoftVersion != mRightEarBudSoftVersion && mHasTwoEarbud) {
            VOSManager.d("TwsService", "checkVersionForDiffVerison: left : " + mLeftEarBudSoftVersion + " right : " + mRightEarBudSoftVersion);
            long time = System.currentTimeMillis();
            long lastCheckTime = PrefsUtils.getLong(this,
                    "time_stamp_of_show_diff_version_notification", 0, "update_info");
            VOSManager.d("TwsService", "checkForDiffVerisonByTime: lastCheckTime " + lastCheckTime + " time " + (time - lastCheckTime));
            if (PromptStrategy.shouldCheckForDiffVersion(time, lastCheckTime)) {
                int i = checkStateForEarbudsUpgrade();
                if (i == 4) {
                    VOSManager.d("TwsService", "checkForDiffVerisonByTime:  start check task");
                    mUpdateTask = new CheckUpdateTask(this, mEarInfo);
                    mUpdateTask.setPurpose(1);
                    mUpdateTask.setReason(1);
                    mUpdateTask.setPageFrom(0);
                    mUpdateTask.execute();
                    return true;
                } else {
                    VOSManager.d("TwsService", "checkForDiffVerisonByTime: state not ready");
                }
            }
        }
        return false;
    }

    private boolean checkNewVersionFoundShowByTime() {
        long time = System.currentTimeMillis();
        boolean isShow = PrefsUtils.getBoolean(this, "find_version_already_prompt", false, "update_info");
        long lastCheckTime;
        if (isShow) {
            // If a prompt was already shown but its timestamp is missing, the default is now, so
            // the elapsed time is 0. The never-prompted branch defaults to 0, which makes the
            // elapsed time as large as possible.
            lastCheckTime = PrefsUtils.getLong(this,
                    "time_stamp_of_find_version_prompt", time, "update_info");
        } else {
            lastCheckTime = PrefsUtils.getLong(this, "time_stamp_of_find_version", 0, "update_info");
        }
        VOSManager.d("TwsService", "checkNewVersionFoundShowByTime: isShow " + isShow + " lastCheckTime " + lastCheckTime + " time " + (time - lastCheckTime));
        if (isShow) {
            if (PromptStrategy.shouldShowNewVersionNotificationExt(time, lastCheckTime)) {
                VOSManager.d("TwsService", "checkNewVersionFoundShowByTime start check task");
                int i = checkStateForEarbudsUpgrade();
                if (i == 4) {
                    mUpdateTask = new CheckUpdateTask(this, mEarInfo);
                    mUpdateTask.setPurpose(1);
                    mUpdateTask.setReason(1);
                    mUpdateTask.setPageFrom(0);
                    mUpdateTask.execute();
                    return true;
                } else {
                    VOSManager.d("TwsService", "checkNewVersionInstallShowByTime: state not ready");
                }
            }
        } else {
            if (PromptStrategy.shouldShowNewVersionNotification(time, lastCheckTime)) {
                int i = checkStateForEarbudsUpgrade();
                if (i == 4) {
                    VOSManager.d("TwsService", "checkNewVersionFoundShowByTime start check task");
                    mUpdateTask = new CheckUpdateTask(this, mEarInfo);
                    mUpdateTask.setPurpose(1);
                    mUpdateTask.setReason(1);
                    mUpdateTask.setPageFrom(0);
                    mUpdateTask.execute();
                    return true;
                } else {
                    VOSManager.d("TwsService", "checkNewVersionInstallShowByTime: state not ready");
                }
            }
        }
        return false;
    }

}
