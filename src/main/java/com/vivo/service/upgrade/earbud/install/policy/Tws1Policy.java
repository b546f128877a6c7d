/*
 * Upgrade policy built on DefaultPolicy that keeps re-running OTA while either earbud is still
 * below the target version. setUpdateFlag compares the target version with each earbud's software
 * version to form a bitmask (1 left, 2 right) and stores the result in preferences.
 * setUpdateTarget turns the same comparison into the upgrade target and announces the start. After
 * a pass, upgradeFinish recomputes the flag and then either switches the RFCOMM link to the peer
 * earbud, resuming later from onEarbudStatusEvent, or restarts OTA on the stored file. init
 * registers the instance with ProxyFactory and onTerminate unregisters it.
 */
package com.vivo.service.upgrade.earbud.install.policy;

import app.upgrade2.UpgradeError;

import app.json.CommonUtils;

import app.dongle2.EarUtils;

import bt.AddressUtils;

import app.tws.event.EarbudStatusEvent;

import annotations.ProxyFactory;

import org.greenrobot.eventbus.Subscribe;

import android.text.TextUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.tws.bean.EarbudStatus;

import java.io.File;

public class Tws1Policy extends DefaultPolicy {
    private static final int INSTALL_TIMEOUT = 1200000;
    private static final boolean LOG_METHODS = true;
    private static final String TAG = "Tws1Policy";
    /**
     * Set only by shouldSwitchGaiaForUpgrade when the pending side needs a link switch, and
     * cleared when the matching status event resumes the upgrade.
     */
    private volatile boolean mIsSwitchGaiaForUpgrade;

    public Tws1Policy() {
        this.mIsSwitchGaiaForUpgrade = false;
    }

    /**
     * Same test as checkUpdateFinish but without the finish call. It restarts OTA and returns true
     * when a bit remains and a target is set, so upgradeFinish stops at this step.
     */
    private boolean needUpgradeAgain() {
        int updateFlag = setUpdateFlag();
        this.mControlInfo.setUpgradeFlag(updateFlag);
        EarUtils.logInfo(TAG, "checkUpdateFinish: flag:" + updateFlag + ", target:" + this.mControlInfo.getUpgradeTarget(), "");
        if (updateFlag == 0 || this.mControlInfo.getUpgradeTarget() == 0) {
            return false;
        }
        startOta(new File(this.mControlInfo.getFilePath()));
        return true;
    }

    @Override
    public int checkUpdateFinish() {
        int updateFlag = setUpdateFlag();
        this.mControlInfo.setUpgradeFlag(updateFlag);
        EarUtils.logInfo(TAG, "checkUpdateFinish: flag:" + updateFlag + ", target:" + this.mControlInfo.getUpgradeTarget(), "");
        if (updateFlag != 0 && this.mControlInfo.getUpgradeTarget() != 0) {
            startOta(new File(this.mControlInfo.getFilePath()));
        } else {
            onUpgradeFinish();
        }
        return updateFlag;
    }

    @Override
    public long getInstallTimeLimit() {
        return 1200000L;
    }

    @Override
    public void init() {
        // Registration follows DefaultPolicy's init and is undone in onTerminate, after
        // DefaultPolicy's own teardown.
        super.init();
        ProxyFactory.register(this);
    }

    @Override
    public boolean isGaiaV3() {
        return false;
    }

    @Override
    @Subscribe
    public void onEarbudStatusEvent(EarbudStatusEvent earbudStatusEvent) {
        EarbudStatus earbudStatus = earbudStatusEvent.status;
        EarUtils.logInfo(TAG, "onEarbudStatusEvent type: =" + earbudStatusEvent.type + ", mIsSwitchGaiaForUpgrade=" + this.mIsSwitchGaiaForUpgrade + ", " + earbudStatus.getInfoFromEarBud() + ", getUpgradeTarget=" + this.mControlInfo.getUpgradeTarget(), "");
        // Resumes only for an is_from_earbud_changed event that carries earbud info while a switch
        // is pending and a target is set. The pending flag is cleared first, so a second such
        // event does not run the check again.
        if (TextUtils.equals(earbudStatusEvent.type, "is_from_earbud_changed") && earbudStatus.getInfoFromEarBud() && this.mControlInfo != null && this.mControlInfo.getUpgradeTarget() != 0 && this.mIsSwitchGaiaForUpgrade) {
            this.mIsSwitchGaiaForUpgrade = false;
            checkUpdateFinish();
        }
    }

    @Override
    public void onHeadsetAudioConnected() {
        IPolicyListener iPolicyListener = this.mPolicyListener;
        if (iPolicyListener != null) {
            iPolicyListener.handleInstallError(new UpgradeError(113));
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ProxyFactory.unregister(this);
    }

    @Override
    public int setUpdateFlag() {
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service == null) {
            return 0;
        }
        EarUtils.logInfo(TAG, "setUpdateFlag:" + this.mControlInfo + "\n" + this.mEarbudStatus, "");
        // Example: target 20, left 19 and right 20 give flag 1 and store is_left_need_upgrade
        // true, is_right_need_upgrade false and is_need_upgrade true. With no service instance it
        // returns 0 and writes nothing.
        int flag = this.mControlInfo.getTargetVersion() > this.mEarbudStatus.getLeftSw() ? 1 : 0;
        CommonUtils.commitBooleanPref(service, "is_left_need_upgrade", "updater", this.mControlInfo.getTargetVersion() > this.mEarbudStatus.getLeftSw());
        if (this.mControlInfo.getTargetVersion() > this.mEarbudStatus.getRightSw()) {
            flag |= 2;
            CommonUtils.commitBooleanPref(service, "is_right_need_upgrade", "updater", true);
        } else {
            CommonUtils.commitBooleanPref(service, "is_right_need_upgrade", "updater", false);
        }
        // is_need_upgrade is only ever set to true here; a zero flag leaves the stored value
        // unchanged.
        if (flag > 0) {
            CommonUtils.commitBooleanPref(service, "is_need_upgrade", "updater", true);
        }
        EarUtils.logInfo(TAG, "setUpdateFlag: " + this.mControlInfo.getTargetVersion() + " flag = " + flag, "");
        return flag;
    }

    @Override
    public boolean setUpdateTarget() {
        int targetVersion = this.mControlInfo.getTargetVersion();
        // Without a listener the method returns false before the target is recomputed.
        if (this.mPolicyListener == null) {
            EarUtils.logInfo(TAG, "setUpdateTarget failed, mUpgradePolicyListener==null", "");
            return false;
        }
        // Example with target 20: left 19 and right 19 give 2, left 20 and right 19 give 1, and
        // both at 20 or above give 0, which makes the method return false.
        if (targetVersion > this.mEarbudStatus.getLeftSw() && targetVersion > this.mEarbudStatus.getRightSw()) {
            this.mControlInfo.setUpgradeTarget(2);
        } else if (targetVersion <= this.mEarbudStatus.getLeftSw() && targetVersion <= this.mEarbudStatus.getRightSw()) {
            this.mControlInfo.setUpgradeTarget(0);
        } else {
            this.mControlInfo.setUpgradeTarget(1);
        }
        if (this.mControlInfo.getUpgradeTarget() != 0) {
            IPolicyListener iPolicyListener = this.mPolicyListener;
            if (iPolicyListener != null) {
                iPolicyListener.handleUpgradeStart(this.mControlInfo.getMac());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldSwitchGaiaForUpgrade() {
        // Reset first, so the result depends only on the current flag.
        this.mIsSwitchGaiaForUpgrade = false;
        VivoAdapterService service = VivoAdapterService.getInstance();
        // An odd last digit in the connected address pairs the current link with the left bit. An
        // even digit, or a missing service or device, pairs it with the right bit. The link
        // switches only when the current side's bit is clear and the other side's bit is set: flag
        // 2 over an odd address switches, while flag 3 does not.
        if ((service != null && service.earbudConnectionManager.mConnectedDevice != null ? AddressUtils.isLastDigitOdd(service.earbudConnectionManager.mConnectedDevice.getAddress()) : false)) {
            if ((this.mControlInfo.getUpgradeFlag() & 1) > 0) {
                EarUtils.logInfo(TAG, "startUpgradeExt: start update left", "");
            } else if ((this.mControlInfo.getUpgradeFlag() & 2) > 0) {
                EarUtils.logInfo(TAG, "startUpgradeExt: mIsSwitchGaiaForUpgrade to right", "");
                this.mIsSwitchGaiaForUpgrade = true;
            }
        } else if ((this.mControlInfo.getUpgradeFlag() & 2) > 0) {
            EarUtils.logInfo(TAG, "startUpgradeExt: start update right", "");
        } else if ((this.mControlInfo.getUpgradeFlag() & 1) > 0) {
            EarUtils.logInfo(TAG, "startUpgradeExt: mIsSwitchGaiaForUpgrade to left", "");
            this.mIsSwitchGaiaForUpgrade = true;
        }
        return this.mIsSwitchGaiaForUpgrade;
    }

    @Override
    public boolean switchGaiaForUpgrade() {
        boolean switched;
        VivoAdapterService service = VivoAdapterService.getInstance();
        // The switch decision runs first and sets the pending flag; the reconnect is made only
        // when a service instance exists.
        if (!shouldSwitchGaiaForUpgrade() || service == null) {
            switched = false;
        } else {
            switched = true;
            // Reconnecting RFCOMM to the peer is the switch itself. The upgrade resumes from
            // onEarbudStatusEvent once info from the earbud arrives.
            service.earbudConnectionManager.reconnectRfcomm(service.bleHelper.getPeerDevice());
        }
        return switched;
    }

    @Override
    public boolean upgradeFinish() {
        EarUtils.logInfo(TAG, "upgradeFinish: getUpgradeFlag=" + this.mControlInfo.getUpgradeFlag(), "");
        this.mControlInfo.setUpgradeFlag(setUpdateFlag());
        // Order matters: a pending switch returns false first, then a remaining bit restarts OTA
        // and returns false, and only when neither applies does DefaultPolicy's finish decide the
        // result.
        return (switchGaiaForUpgrade() || needUpgradeAgain() || !super.upgradeFinish()) ? false : true;
    }
}
