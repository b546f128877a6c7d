/*
 * Adapts DefaultPolicy to one earbud model's firmware upgrade. It compares the target version with
 * the left and right software versions to choose the upgrade target and to write need-upgrade
 * preferences. It refuses to start OTA while headset audio is connected, and in foreground or
 * single-manual mode it drops A2DP before handing the binary to the superclass. The audio
 * callbacks flip mIsInCalling and pause or resume handler message 4 against a 600000 ms budget,
 * summing paused-out time in mUpgradeTimeWhenPause. After the transfer completes, foreground and
 * single-manual modes get an interactive commit and a delayed reboot request, and other modes get
 * a silent commit.
 */
package com.vivo.service.upgrade.earbud.install.policy;

import upgrade.UpgradeStep;

import app.upgrade2.CommitAction;

import app.upgrade2.UpgradeError;

import app.json.CommonUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.service.connection.profile.BluetoothProfileHelper;
import com.vivo.service.upgrade.earbud.install.UpgradeMode;

import java.io.File;

import app.dongle2.EarUtils;

import app.bluetooth.profile.EarbudConnectionManager;

import logutil.TwsLogUtils;

public class Tws2Policy extends DefaultPolicy {
    private static final boolean LOG_METHODS = true;
    private static final String TAG = "Tws2Policy";
    /**
     * Given to createCountDownTimer in startOta together with COUNT_INTERVAL, so the 45000 span
     * splits into 45000 / 1500 = 30 intervals.
     */
    private static final int COUNT_TIME = 45000;
    private static final int COUNT_INTERVAL = 1500;
    /**
     * 600000 ms, which is ten minutes. It is both the value getInstallTimeLimit reports and the
     * base from which the delay for message 4 is computed.
     */
    private static final int INSTALL_TIMEOUT = 600000;

    /**
     * Set in the constructor and in both audio callbacks, and read by startOta to refuse a start
     * during a call.
     */
    private volatile boolean mIsInCalling;
    /**
     * Sum of milliseconds of foreground upgrade time counted before each audio connect. It is only
     * ever clamped to zero, never reset, so it keeps growing across several calls.
     */
    private long mUpgradeTimeWhenPause = 0;

    /**
     * Seeds the call state at construction time, so that a startOta made while headset audio is
     * already connected to the current device is refused at once. With no adapter service or no
     * profile helper, the state stays false.
     */
    public Tws2Policy() {
        mIsInCalling = false;
        VivoAdapterService adapterService = VivoAdapterService.getInstance();
        if(adapterService != null){
            EarbudConnectionManager connectionManager = adapterService.earbudConnectionManager;
            BluetoothProfileHelper profileHelper = connectionManager.mProfileHelper;
            mIsInCalling =  profileHelper != null &&profileHelper.isHeadsetAudioConnected(connectionManager.mConnectedDevice);
        }
    }

    @Override
    public void askForComfirmationTransferComplete(int id) {
        if (mControlInfo.getUpgradeMode() == UpgradeMode.FOREGROUND.value() || mControlInfo.getUpgradeMode() == UpgradeMode.SINGLE_MANUAL.value()) {
            // Only raises the progress, so a value already at 99 or above is never lowered.
            if (mControlInfo.getUpgradeProgress() < 99) {
                mPolicyListener.updateUpgradeProgress(99, mPolicyListener.getUpgradeProgressType());
            }
            sendConfirmation(id, CommitAction.INTERACTIVE_COMMIT);
            // Asks for the reboot 200 ms after the commit. If control info was cleared in between
            // (target version <= 0), it only logs and skips the reboot.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mControlInfo != null && mControlInfo.getTargetVersion() <= 0) {
                        TwsLogUtils.logInfo(TAG, "onTerminate, mControlInfo was cleared");
                        return;
                    }
                    mPolicyListener.handleInstallReboot();
                }
            }, 200);
        } else {
            // Modes other than foreground and single-manual commit silently, with no progress bump
            // and no reboot request.
            sendConfirmation(id, CommitAction.SILENT_COMMIT);
        }
    }

    @Override
    public long getInstallTimeLimit() {
        return INSTALL_TIMEOUT;
    }

    @Override
    public void onHeadsetAudioConnected() {
        mIsInCalling = true;
        EarUtils.logInfo(TAG, "handleAudioStateChanged, mUpgradeTimeWhenPause=" + mUpgradeTimeWhenPause
                + ", mStartUpgradeTimeReal=" + mControlInfo.getStartUpgradeTime(), "");
        // Counts only when a start time was recorded and the mode is foreground. For example, a
        // start at t=1000 and a call at t=121000 adds 120000, and the pending message 4 is removed
        // so it cannot fire during the call.
        if (mControlInfo.getStartUpgradeTime() != 0) {
            if (mControlInfo.getUpgradeMode() == UpgradeMode.FOREGROUND.value()) {
                mUpgradeTimeWhenPause = mUpgradeTimeWhenPause + (System.currentTimeMillis() - mControlInfo.getStartUpgradeTime());
                if (mHandler.hasMessages(4)) {
                    mHandler.removeMessages(4);
                }
            }
        }
    }

    @Override
    public void onHeadsetAudioDisconnected() {
        mIsInCalling = false;
        EarUtils.logInfo(TAG, "handleAudioStateChanged, mUpgradeTimeWhenPause=" + mUpgradeTimeWhenPause, "");
        if (mUpgradeTimeWhenPause < 0) {
            mUpgradeTimeWhenPause = 0;
        }
        // Schedules message 4 only if none is pending, with the remaining budget as the delay:
        // 120000 already used gives 480000. Resetting the start time makes the next connect count
        // only this new stretch. Once the used time reaches 600000, nothing is scheduled and the
        // start time is left alone.
        if (!mHandler.hasMessages(4) && mControlInfo.getUpgradeMode() == UpgradeMode.FOREGROUND.value()) {
            if (mUpgradeTimeWhenPause < INSTALL_TIMEOUT) {
                mHandler.sendEmptyMessageDelayed(4,
                        INSTALL_TIMEOUT - mUpgradeTimeWhenPause);
                mControlInfo.setStartUpgradeTime(System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onResumePointChanged(UpgradeStep step) {
        super.onResumePointChanged(step);
        // Applies the upgrade mode to the earphone only when resuming from INITIALISATION, passing
        // FOREGROUND as the second argument to getMode.
        if (step == UpgradeStep.INITIALISATION) {
            TwsLogUtils.logDebug(TAG, "onResumePointChanged mode:" + mControlInfo.getUpgradeMode());
            setEarphoneUpgradeMode(UpgradeMode.getMode(mControlInfo.getUpgradeMode(), UpgradeMode.FOREGROUND));
        }
    }

    @Override
    public int setUpdateFlag() {
        int flag = 0;
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            // True when either side is below the target. Even then, the only key written is
            // "is_left_need_upgrade", followed by "is_need_upgrade" once the flag is non-zero.
            // With no adapter service, 0 is returned and no preference is written.
            if (mControlInfo.getTargetVersion() > mEarbudStatus.getLeftSw() || mControlInfo.getTargetVersion() > mEarbudStatus.getRightSw()) {
                flag |=  4;
                CommonUtils.commitBooleanPref(service, "is_left_need_upgrade", "updater", true);
            }
            if(flag > 0){
                CommonUtils.commitBooleanPref(service, "is_need_upgrade", "updater", true);
            }
            EarUtils.logInfo(TAG, "setUpdateFlag: " + mControlInfo.getTargetVersion() + " flag = " + flag, "");
        }
        return flag;
    }

    @Override
    public boolean setUpdateTarget() {
        boolean isStart = false;
        int toVersion = mControlInfo.getTargetVersion();
        // Returns false before any target is set when there is no listener.
        if (mPolicyListener == null) {
            EarUtils.logInfo(TAG, "setUpdateTarget failed, mUpgradePolicyListener==null", "");
            return false;
        }

        // Both sides below the target gives target 2. Both sides at or above it gives 0, with no
        // start callback and a false return. Exactly one side below gives 1: target 5 with left 4
        // and right 5 gives 1.
        if (toVersion > mEarbudStatus.getLeftSw() && toVersion > mEarbudStatus.getRightSw()) {
            mControlInfo.setUpgradeTarget(2);
            isStart = true;
            if (mPolicyListener != null) {
                mPolicyListener.handleUpgradeStart(mControlInfo.getMac());
            }
        } else if (toVersion <= mEarbudStatus.getLeftSw() && toVersion <= mEarbudStatus.getRightSw()) {
            isStart = false;
            mControlInfo.setUpgradeTarget(0);
        } else {
            mControlInfo.setUpgradeTarget(1);
            isStart = true;
            if (mPolicyListener != null) {
                mPolicyListener.handleUpgradeStart(mControlInfo.getMac());
            }
        }
        return isStart;
    }

    @Override
    public boolean startOta(File upgradeBinary) {

        // The timer is replaced before the call check, so even a refused start leaves a new timer
        // in the field.
        mFakePercentageCount = createCountDownTimer(COUNT_TIME, COUNT_INTERVAL);

        // Error 113 stops the start only when a listener exists to receive it. With a null
        // listener, execution continues into the OTA.
        if (mIsInCalling) {
            UpgradeError error = new UpgradeError(
                    113);
            if (mPolicyListener != null) {
                mPolicyListener.handleInstallError(error);
                return false;
            }
        }

        VivoAdapterService service = VivoAdapterService.getInstance();
        // Foreground and single-manual upgrades drop A2DP on the connected device before the
        // transfer. Background modes keep it.
        if (mControlInfo.getUpgradeMode() == UpgradeMode.FOREGROUND.value() || mControlInfo.getUpgradeMode() == UpgradeMode.SINGLE_MANUAL.value()) {
            if (service != null) {
                EarbudConnectionManager connectionManager = service.earbudConnectionManager;
                connectionManager.mProfileHelper.disconnectA2dpProfile(connectionManager.mConnectedDevice);
            }
        }

        return super.startOta(upgradeBinary);
    }
}
