/*
 * Adapts DefaultPolicy to another earbud model's firmware upgrade, with a slower progress timer
 * and the same 600000 ms install budget. It picks the target side by comparing the target version
 * with each earbud's software version, and it records need-upgrade preferences. A call in
 * progress, tracked in mIsInCalling by the constructor and the audio callbacks, blocks startOta.
 * During a foreground upgrade, the same callbacks pause and resume handler message 4 by summing
 * elapsed time. Only foreground mode drops A2DP and gets an interactive commit, and the upgrade
 * mode is pushed to the earphone in startOta just before delegating to the superclass.
 */
package com.vivo.service.upgrade.earbud.install.policy;

import app.upgrade2.CommitAction;

import app.upgrade2.UpgradeError;

import app.json.CommonUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.service.connection.profile.BluetoothProfileHelper;
import com.vivo.service.upgrade.earbud.install.UpgradeMode;

import java.io.File;

import app.dongle2.EarUtils;

import app.bluetooth.profile.EarbudConnectionManager;

public class TwsNeoPolicy extends DefaultPolicy {
    private static final boolean LOG_METHODS = true;
    private static final String TAG = "TwsNeoPolicy";
    /**
     * Used with COUNT_INTERVAL for the timer made in startOta: 90000 / 3000 gives 30 intervals.
     */
    private static final int COUNT_TIME = 90000;
    private static final int COUNT_INTERVAL = 3000;
    private static final int INSTALL_TIMEOUT = 600000;

    /**
     * Written by the constructor and by both audio callbacks. When it is true, startOta reports
     * error 113 instead of starting.
     */
    private volatile boolean mIsInCalling;
    /**
     * Running total of milliseconds counted before calls interrupted a foreground upgrade. It is
     * clamped at zero but never cleared.
     */
    private long mUpgradeTimeWhenPause = 0;

    /**
     * Starts as true if headset audio is already connected to the current device, so an immediate
     * startOta is refused.
     */
    public TwsNeoPolicy() {
        mIsInCalling = false;
        VivoAdapterService adapterService = VivoAdapterService.getInstance();
        if(adapterService != null){
            EarbudConnectionManager earbudConnectionManager = adapterService.earbudConnectionManager;
            BluetoothProfileHelper profileHelper = earbudConnectionManager.mProfileHelper;
            mIsInCalling =  profileHelper != null && profileHelper.isHeadsetAudioConnected(earbudConnectionManager.mConnectedDevice);
        }
    }

    @Override
    public void askForComfirmationTransferComplete(int id) {
        // Only foreground mode commits interactively. Every other mode, single-manual included,
        // commits silently, and neither branch touches progress or asks for a reboot.
        if (mControlInfo.getUpgradeMode() == UpgradeMode.FOREGROUND.value()) {
            sendConfirmation(id, CommitAction.INTERACTIVE_COMMIT);
        } else {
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
        // Nothing is counted until a start time exists. For a foreground upgrade started at t=0
        // and interrupted at t=200000, the total becomes 200000 and the pending message 4 is
        // dropped.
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
        // A total of 200000 reschedules message 4 after 400000 ms and restamps the start time, so
        // the next call adds only the time since now. If the total is 600000 or more, nothing is
        // rescheduled.
        if (!mHandler.hasMessages(4) && mControlInfo.getUpgradeMode() == UpgradeMode.FOREGROUND.value()) {
            if (mUpgradeTimeWhenPause < INSTALL_TIMEOUT) {
                mHandler.sendEmptyMessageDelayed(4,  INSTALL_TIMEOUT - mUpgradeTimeWhenPause);
                mControlInfo.setStartUpgradeTime(System.currentTimeMillis());
            }
        }
    }

    @Override
    public int setUpdateFlag() {
        int flag = 0;
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            // Either side below the target sets bit 4 and writes "is_left_need_upgrade" and then
            // "is_need_upgrade". Without the adapter service the result is 0 and no preference is
            // written.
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
        if (mPolicyListener == null) {
            EarUtils.logInfo(TAG, "setUpdateTarget failed, mUpgradePolicyListener==null", "");
            return false;
        }

        // Target 2 when both sides are older, 0 with a false return when neither is, and 1 when
        // exactly one is: target 7 with left 7 and right 6 gives 1. Only targets 1 and 2 notify
        // the listener with the device MAC.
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

        // Created before the call check, so a refused start still replaces the timer.
        mFakePercentageCount = createCountDownTimer(COUNT_TIME, COUNT_INTERVAL);

        // The refusal needs a listener. If mPolicyListener is null, the start goes ahead despite
        // the call.
        if (mIsInCalling) {
            UpgradeError error = new UpgradeError(
                    113);
            if (mPolicyListener != null) {
                mPolicyListener.handleInstallError(error);
                return false;
            }
        }

        VivoAdapterService service = VivoAdapterService.getInstance();
        if (mControlInfo.getUpgradeMode() == UpgradeMode.FOREGROUND.value()) {
            if (service != null) {
                EarbudConnectionManager earbudConnectionManager = service.earbudConnectionManager;
                earbudConnectionManager.mProfileHelper.disconnectA2dpProfile(earbudConnectionManager.mConnectedDevice);
            }
        }
        // Sets the earphone's upgrade mode here on every start, with FOREGROUND as the second
        // argument to getMode, right before the superclass begins the OTA.
        setEarphoneUpgradeMode(UpgradeMode.getMode(mControlInfo.getUpgradeMode(), UpgradeMode.FOREGROUND));
        return super.startOta(upgradeBinary);
    }
}
