/*
 * Keeps one shared OtaState for earbud firmware updates and rewrites it as download and install
 * events arrive. After each change it publishes the same object with BaseServer.sendNotification
 * under "ota_state_changed", keyed by a device address. Callers report download progress directly,
 * while install progress comes back through the IOtaInstallListener callbacks after install or
 * stop have driven the policy helper. The state numbers used here are 0 after a finish, 2 for a
 * failed download, 3 while downloading, 4 when stopped or ready to install, and 5 while
 * installing. Event-bus subscribers dismiss notifications when the connection changes and stop the
 * upgrade on a dongle event.
 */
package ota;

import upgrade.DeviceType;

import app.upgrade2.UpgradeError;

import app.json.CommonUtils;

import app.skill.CyroTiaProvider;

import app.bluetooth.event.DeviceMacEvent;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.service.earbud.notification.TwsNotificationManager;
import com.vivo.service.upgrade.earbud.install.IOtaInstallListener;
import com.vivo.service.upgrade.earbud.install.UpgradeMode;
import com.vivo.service.upgrade.earbud.install.UpgradePolicyHelper;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.OtaEvent;
import com.vivo.tws.bean.OtaStage;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.TwsOtaServer;

import app.cyrotia.LocalSkillHandler;

import pool.Pair2;

import app.dongle2.EarUtils;

import app.jovi.FileUtils2;

import app.compat.ViewUtils;

import app.tws.event.ConnectionStateEvent;

import com.vivo.service.keepalive.KeepAliveManager;

import link.ConnectionState;

import logutil.TwsLogUtils;

import ota.OtaManager;

import app.ota.download.ConnectionEventListener;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses must set context, otaState and policyHelper before any method here runs, because
 * every method uses them without a null check.
 */
public abstract class OtaManagerImpl implements ConnectionEventListener, OtaManager, IOtaInstallListener {

    public static final String TAG = "OtaManagerImpl";
    public Context context;
    /**
     * Each method changes this one object in place through its setters and sends it. No code here
     * replaces it, so every listener gets the same instance that later updates will change.
     */
    public volatile OtaState otaState;
    public CyroTiaProvider installer;
    public LocalSkillHandler downloader;
    public UpgradePolicyHelper policyHelper;
    public Pair2 logParams;


    /**
     * Turns an UpgradeError into the small code put in the option field, chosen mainly by
     * error.type. Types 108, 124, 126, 127, 129 and 121 all give 4, types 2 and 119 give 3, and
     * type 6 gives 1. Any type not listed gives 0. The error code is logged before the switch, so
     * callers must pass a non-null error, as both install handlers check first.
     */
    public static int covertToVivoUpgradeError(UpgradeError error) {
        StringBuilder builder = new StringBuilder("covertToVivoUpgradeError, return code: ");
        int errorCode = error.errorCode;
        LogJoiner.o(builder, errorCode, TAG, "");
        switch (error.type) {
            case 108:
            case 126:
            case 127:
            case 129:
            case 124:
                return 4;
            case 109:
                return 5;
            case 110:
                return 6;
            case 113:
                return 7;
            case 112:
                return 11;
            case 120:
                return 8;
            case 2:
            case 119:
                return 3;
            case 3:
                // Only type 3 also reads errorCode: errorCode 166 gives 9, errorCode 30 gives 10,
                // and any other value gives 2.
                if (error.errorCode == 166) {
                    return 9;
                } else if (error.errorCode == 30) {
                    return 10;
                }
                return 2;
            case 6:
                return 1;
            case 121:
                return 4;
            default:
                return 0;
        }
    }

    /********************************************Install**************************************************/

    /**
     * 安装升级包
     * @param mac 安装产品的Mac地址
     * @param updateInfo 升级信息
     */
    public final boolean install(String mac, UpdateInfo updateInfo) {
        EarUtils.logParams(TAG, "install", new Pair2("addr", mac));
        // An install already in progress (state 5) is refused with false, and the state is left as
        // it is.
        if (otaState.getState() == 5) {
            EarUtils.logParams(TAG, "install ignore", new Pair2("state", otaState.getState()));
            return false;
        }
        // The foreground mode and update info are stored before the handoff, so the later
        // callbacks can re-send them through getUpdateInfo. The result is whatever
        // policyHelper.install returns.
        otaState.setUpgradeMode(UpgradeMode.FOREGROUND.value());
        otaState.setUpdateInfo(updateInfo);
        return policyHelper.install(updateInfo);
    }

    /**
     * 通知下载开始
     */
    public void notifyDownloadStart(SimpleEarInfo simpleEarInfo, UpdateInfo updateInfo) {
        // A start is a progress report at 0% with the DOWNLOAD_START event, so it also sets state
        // 3.
        notifyDownloadProgress(simpleEarInfo, updateInfo, 0, OtaEvent.DOWNLOAD_START);
    }

    /**
     * 通知下载进度
     */
    public void notifyDownloadProgress(SimpleEarInfo simpleEarInfo, UpdateInfo updateInfo, int progress) {
        notifyDownloadProgress(simpleEarInfo, updateInfo, progress, OtaEvent.DOWNLOAD_PROGRESS);
    }

    // State 3 is the download in progress; the option carries the percentage.
    private void notifyDownloadProgress(SimpleEarInfo simpleEarInfo, UpdateInfo updateInfo, int progress, OtaEvent event) {
        otaState.setStage(OtaStage.DOWNLOAD.value());
        otaState.setState(3);
        otaState.setEvent(event.value());
        otaState.setOption(String.valueOf(progress));
        otaState.setUpdateInfo(updateInfo);
        // The notification is addressed to getMac1() of the ear info, not to a status attribute as
        // in the install callbacks.
        BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", simpleEarInfo.getMac1(), otaState);
    }

    /**
     * 通知下载成功
     */
    public void notifyDownloadSuccessful(SimpleEarInfo simpleEarInfo, UpdateInfo updateInfo) {
        // The previous state is read before it is overwritten, because the transition log needs
        // both ends.
        int lastState = otaState.getState();
        otaState.setStage(OtaStage.INSTALL.value());
        // Downloaded and ready to install, like a stopped install.
        otaState.setState(4);
        otaState.setEvent(OtaEvent.DOWNLOAD_SUCCESSFUL.value());
        // Clears the download percentage so no stale progress is left in the option.
        otaState.setOption("");
        otaState.setUpdateInfo(updateInfo);
        EarUtils.logParams("OtaManagerImpl", "stateTransition", new Pair2("fromState", lastState), new Pair2("toState", otaState.getState()), new Pair2("trigger", "downloadSuccessful"));
        BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", simpleEarInfo.getMac1(), otaState);
    }

    /**
     * 通知下载失败
     */
    public void notifyDownloadFailed(SimpleEarInfo simpleEarInfo,UpdateInfo updateInfo,int errorCode){
        int lastState = otaState.getState();
        EarUtils.logParams(TAG, "notifyDownloadFailed", new Pair2("error", errorCode), new Pair2("fromState", lastState));
        otaState.setStage(OtaStage.DOWNLOAD.value());
        // A failed download goes back to state 2 in the DOWNLOAD stage. Unlike install failures,
        // the option holds the raw errorCode and is not passed through covertToVivoUpgradeError.
        otaState.setState(2);
        otaState.setEvent(OtaEvent.DOWNLOAD_FAILED.value());
        otaState.setOption(String.valueOf(errorCode));
        otaState.setUpdateInfo(updateInfo);
        EarUtils.logParams("OtaManagerImpl", "stateTransition", new Pair2("fromState", lastState), new Pair2("toState", otaState.getState()), new Pair2("trigger", "downloadFailed"), new Pair2("error", errorCode));
        BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", simpleEarInfo.getMac1(),otaState);
    }

    /**
     * Returns a new object holding stage, state, event, option and update info, so callers get a
     * snapshot that later in-place updates will not change. The upgrade mode is not copied, and
     * the UpdateInfo reference is shared rather than duplicated.
     */
    public final OtaState copyState() {
        OtaState copy = new OtaState();
        copy.setStage(otaState.getStage());
        copy.setState(otaState.getState());
        copy.setEvent(otaState.getEvent());
        copy.setOption(otaState.getOption());
        copy.setUpdateInfo(otaState.getUpdateInfo());
        return copy;
    }

    /**
     * 停止当前的安装包
     */
    public final void stop(String mac){
        EarUtils.logParams(TAG, "stop", new Pair2("addr", mac), new Pair2("state", otaState.getState()) );
        if (otaState.getState() == 5) {
            policyHelper.stopInstall();
        }
        policyHelper.stopInstall();
        // Whatever the state was before, stop ends in the INSTALL stage, state 4 and
        // INSTALL_STOPPED, and notifies the mac that was passed in.
        otaState.setStage(OtaStage.INSTALL.value());
        otaState.setState(4);
        otaState.setEvent(OtaEvent.INSTALL_STOPPED.value());
        otaState.setOption("");
        otaState.setUpdateInfo(otaState.getUpdateInfo());
        BaseServer.sendNotification(TwsOtaServer.class,"ota_state_changed",mac,otaState);

    }

    /**IOtaInstallListener
     * 升级全部结束
     */
    @Override
    public void handleAllDeviceInstallFinish(EarbudStatus status) {
        int originState = otaState.getState();
        EarUtils.logParams(TAG, "handleAllDeviceInstallFinish", new Pair2("fromState", originState));
        // A null status or attribute only logs, leaving the state unchanged, because there is no
        // mac to address the notification to.
        if (status != null && status.getAttr() != null) {
            // A finished install goes back to the CHECK stage with state 0 and INSTALL_SUCCESSFUL.
            // It keeps the update info, unlike handleSilentInstallFinish, which clears it.
            otaState.setStage(OtaStage.CHECK.value());
            otaState.setState(0);
            otaState.setEvent(OtaEvent.INSTALL_SUCCESSFUL.value());
            otaState.setOption("");
            otaState.setUpgradeMode(UpgradeMode.FOREGROUND.value());
            otaState.setUpdateInfo(otaState.getUpdateInfo());
            EarUtils.logParams("OtaManagerImpl", "stateTransition", new Pair2("fromState", originState), new Pair2("toState", otaState.getState()), new Pair2("trigger", "installSuccess"));
            BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", status.getAttr().getMac(), otaState);
            // Releases the keep-alive that handleUpgradeStart took under the same
            // "manual_ota_upgrade" tag.
            KeepAliveManager.INSTANCE.cancelKeepAlive(context.getPackageName(), "manual_ota_upgrade");
            return;
        }
        EarUtils.logInfo(TAG, "handleAllDeviceInstallFinish ignore, status or attr is null", "");

    }

    /**IOtaInstallListener
     * 安装检查失败
     */
    @Override
    public final void handleInstallCheckError(EarbudStatus status, UpgradeError error) {
        // A null error returns before any state change, since covertToVivoUpgradeError could not
        // read it.
        if (error==null){
            EarUtils.logDebug(TAG, "handleInstallCheckError ","error==null");
            return;
        }
        EarUtils.logInfo(TAG, "handleInstallCheckError "+error.getDescription()+"\nstatus "+status, "");
        if (status != null && status.getAttr() != null) {
            // Type 6, which maps to code 1, deletes the downloaded package at the path saved under
            // "update_file_path" in the "update_info" preferences. It then drops back to download
            // failed (state 2) so the package has to be fetched again. Only the file is removed;
            // the stored path string stays. Other types keep the package and end at state 4, so an
            // install can be tried again.
            if (error.type == 6) {
                String filePath = CommonUtils.getStringPref(this.context, "update_file_path", "", "update_info");
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    FileUtils2.deleteRecursively(file);
                }

                otaState.setStage(OtaStage.DOWNLOAD.value());
                otaState.setState(2);
            } else {
                otaState.setStage(OtaStage.INSTALL.value());
                otaState.setState(4);
            }

            otaState.setEvent(OtaEvent.INSTALL_FAILED.value());
            // The option carries the mapped code; for example, error type 109 is sent as "5".
            otaState.setOption(String.valueOf(covertToVivoUpgradeError(error)));
            otaState.setUpdateInfo(otaState.getUpdateInfo());
            // Unlike handleInstallError, this path does not reset the upgrade mode or cancel the
            // keep-alive.
            BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", status.getAttr().getMac(), otaState);
        }
    }

    /**IOtaInstallListener
     * Device升级过程中、会设备由于某种原因终止升级流程时，会上报此状态并提供错误码
     */
    @Override
    public void handleInstallError(EarbudStatus status, UpgradeError error, int err) {
        // Follows the same branching as handleInstallCheckError. In addition it resets the mode to
        // foreground, logs the transition with both the raw type and the mapped code, and releases
        // the keep-alive.
        int originState = otaState.getState();
        if (error==null){
            EarUtils.logInfoWithParams(TAG, "handleInstallError", "error==null", new Pair2("fromState", originState));
            return;
        }
        EarUtils.logParams("OtaManagerImpl", "handleInstallError", new Pair2("error", error.getDescription()), new Pair2("errorType", error.type), new Pair2("returnCode", error.errorCode), new Pair2("status", status), new Pair2("fromState", originState));
        if (status != null && status.getAttr() != null) {
            // Type 6 removes the stored package and returns to state 2; every other type ends at
            // state 4 with the package kept.
            if (error.type == 6) {
                String filePath = CommonUtils.getStringPref(this.context, "update_file_path", "", "update_info");
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    FileUtils2.deleteRecursively(file);
                }

                otaState.setStage(OtaStage.DOWNLOAD.value());
                otaState.setState(2);
            } else {
                otaState.setStage(OtaStage.INSTALL.value());
                otaState.setState(4);
            }

            otaState.setEvent(OtaEvent.INSTALL_FAILED.value());
            otaState.setOption(String.valueOf(covertToVivoUpgradeError(error)));
            otaState.setUpdateInfo(otaState.getUpdateInfo());
            otaState.setUpgradeMode(UpgradeMode.FOREGROUND.value());
            EarUtils.logParams("OtaManagerImpl", "stateTransition", new Pair2("fromState", originState),
                    new Pair2("toState", otaState.getState()), new Pair2("trigger", "installError"), new Pair2("errorType", error.type)
                    , new Pair2("vivoError", covertToVivoUpgradeError(error)));
            BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", status.getAttr().getMac(), otaState);
            // Installing ends here, so the keep-alive taken at upgrade start is released.
            KeepAliveManager.INSTANCE.cancelKeepAlive(context.getPackageName(), "manual_ota_upgrade");
            return;
        }
        EarUtils.logInfo(TAG, "handleInstallError ignore, status or attr is null", "");
    }

    /**IOtaInstallListener
     * 设备升级后重启
     */
    @Override
    public void handleInstallReboot(EarbudStatus status) {
        // A reboot keeps state 5 in the INSTALL stage, so install still refuses a new request. The
        // option is not touched, so it keeps the last progress value, and the keep-alive stays in
        // place.
        int originState = otaState.getState();
        EarUtils.logParams(TAG, "handleInstallReboot", new Pair2("fromState", originState));
        if (status != null && status.getAttr() != null) {
            otaState.setStage(OtaStage.INSTALL.value());
            otaState.setState(5);
            otaState.setEvent(OtaEvent.INSTALL_REBBOT.value());
            otaState.setUpdateInfo(otaState.getUpdateInfo());
            otaState.setUpgradeMode(otaState.getUpgradeMode());
            EarUtils.logParams("OtaManagerImpl", "stateTransition", new Pair2("fromState", originState), new Pair2("toState", otaState.getState()), new Pair2("trigger", "installReboot"));
            BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", status.getAttr().getMac(), otaState);
            return;
        }
        EarUtils.logInfo(TAG, "handleInstallReboot ignore, status or attr is null", "");
    }

    /**IOtaInstallListener
     * 安装停止
     */
    @Override
    public void handleInstallStopped(EarbudStatus status) {
        // Moves to state 4 but does not set the event or option, so both keep whatever the last
        // update set.
        int originState = otaState.getState();
        EarUtils.logParams(TAG, "handleInstallStopped", new Pair2("fromState", originState));
        if (status != null && status.getAttr() != null) {
            otaState.setStage(OtaStage.INSTALL.value());
            otaState.setState(4);
            otaState.setUpdateInfo(otaState.getUpdateInfo());
            EarUtils.logParams("OtaManagerImpl", "stateTransition", new Pair2("fromState", originState), new Pair2("toState", otaState.getState()), new Pair2("trigger", "installStopped"));
            BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", status.getAttr().getMac(), otaState);
            KeepAliveManager.INSTANCE.cancelKeepAlive(context.getPackageName(), "manual_ota_upgrade");
            return;
        }
        EarUtils.logInfo(TAG, "handleInstallStopped ignore, status or attr is null", "");
    }

    /**IOtaInstallListener
     * 静默升级完成
     */
    @Override
    public void handleSilentInstallFinish(EarbudStatus status) {
        // A silent install finish returns to CHECK state 0 with CHECK_FINISH. It clears the update
        // info to null and sets the mode back to foreground.
        int originState = otaState.getState();
        EarUtils.logParams(TAG, "handleSilentInstallFinish", new Pair2("fromState", originState));
        if (status != null && status.getAttr() != null) {
            otaState.setStage(OtaStage.CHECK.value());
            otaState.setEvent(OtaEvent.CHECK_FINISH.value());
            otaState.setState(0);
            otaState.setOption("");
            otaState.setUpgradeMode(UpgradeMode.FOREGROUND.value());
            otaState.setUpdateInfo(null);
            EarUtils.logParams("OtaManagerImpl", "stateTransition", new Pair2("fromState", originState), new Pair2("toState", otaState.getState()), new Pair2("trigger", "silentInstallFinish"));
            BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", status.getAttr().getMac(), otaState);
            KeepAliveManager.INSTANCE.cancelKeepAlive(context.getPackageName(), "manual_ota_upgrade");
            return;
        }
        EarUtils.logInfo(TAG, "handleSilentInstallFinish ignore, status or attr is null", "");
    }

    /**IOtaInstallListener
     * 升级开始
     */
    @Override
    public void handleUpgradeStart(EarbudStatus status) {
        // Entering state 5 with option "0" marks the start of installing; from then on install
        // requests are rejected and a disconnect leaves notification 203 in place.
        int originState = otaState.getState();
        EarUtils.logParams(TAG, "handleUpgradeStart", new Pair2("fromState", originState));
        if (status != null && status.getAttr() != null) {
            otaState.setStage(OtaStage.INSTALL.value());
            otaState.setState(5);
            otaState.setEvent(OtaEvent.INSTALL_START.value());
            otaState.setOption("0");
            otaState.setUpdateInfo(otaState.getUpdateInfo());
            // The mac is masked only in the log; the notification goes to the full address.
            EarUtils.logParams("OtaManagerImpl", "stateTransition", new Pair2("fromState", originState), new Pair2("toState", otaState.getState()), new Pair2("trigger", "upgradeStart"), new Pair2("mac", ViewUtils.maskMac(status.getAttr().getMac())));
            BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", status.getAttr().getMac(), otaState);
            // Takes a keep-alive of 1800000 ms, which is 30 minutes, under the tag that the
            // finish, error and stop handlers cancel.
            KeepAliveManager.INSTANCE.applyKeepAlive(1800000L, context, context.getPackageName(), "manual_ota_upgrade");
            return;
        }
        EarUtils.logInfo(TAG, "handleUpgradeStart ignore, status or attr is null", "");
    }

    /**IOtaInstallListener
     *  升级进度返回，进度为100时不处理
     */
    @Override
    public void updateInstallProgress(EarbudStatus status, int progress, DeviceType deviceType) {
        EarUtils.logInfo(TAG, "updateUpgradeProgress " + progress + ", " + deviceType, "");
        if (status != null && status.getAttr() != null) {
            // A report of 100 is dropped, so the option keeps the last lower value, for example
            // "99", until a finish or reboot callback changes the state.
            if (progress == 100){
                EarUtils.logInfo(TAG, "progress is 100 ,don't deal", "");
                return;
            }

            // A null status or attribute is ignored without a log, unlike the other callbacks.
            otaState.setStage(OtaStage.INSTALL.value());
            otaState.setState(5);
            otaState.setEvent(OtaEvent.INSTALL_PROGRESS.value());
            otaState.setOption(String.valueOf(progress));
            otaState.setUpdateInfo(otaState.getUpdateInfo());
            BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", status.getAttr().getMac(), otaState);
        }
    }



    /********************************************Notification**************************************************/
    @Subscribe
    public void onConnectionStateEvent(ConnectionStateEvent event) {
        if (event != null) {
            ConnectionState state = event.state;
            if (state != null) {
                EarUtils.logDebug(TAG, "onConnectionStateEvent", "state=" + state.name());
                // On disconnect, notification 203 is dismissed only when no install is running
                // (state other than 5).
                if (state == ConnectionState.DISCONNECTED) {
                    TwsNotificationManager.dismissNotificationWhenDisConnect();
                    if (otaState.getState() != 5) {
                        TwsNotificationManager.dismissNotification(203);
                    }
                } else if (state == ConnectionState.CONNECTED) {

                    // On connect, only notification 205 is dismissed.
                    TwsNotificationManager.dismissNotification(205);
                }
            }

        }
    }

    /**
     * Dongle与耳机连接时停止OTA
     */

    @Subscribe
    public void onReceiveUsbNotification(DeviceMacEvent event) {
        // Only event code 1 stops the upgrade, using the mac carried by the event. Any other code
        // is ignored.
        if (event.getCode() == 1) {
            TwsLogUtils.logInfo(TAG, "dongle and earphone is connected, so stop ota.");
            stop(event.getMac());
        }

    }
}
