/*
 * Runs firmware installs on the connected earbuds. The public install entry points run readiness
 * checks on the connection, call state, phone, earbud and case battery, and whether the earbuds
 * are in the case. They then fill the shared InstallControlInfo and call startCheckCondition. That
 * method builds a fresh policy, verifies the firmware file and asks the policy to pick a target.
 * The policy reports back through the IPolicyListener callbacks, which send analytics events,
 * forward results to the IOtaInstallListener and reset the volatile flags that decide which later
 * callbacks take effect. onTerminate removes the listener registrations made in the constructor.
 */
package com.vivo.service.upgrade.earbud.install;

import upgrade.DeviceType;

import app.earbud.EarbudStatusManager;

import datahandler.DataHandlerImpl;
import datahandler.DataHandlerHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PacketFactory;
import android.widget.Toast;

import androidx.compose.ui.node.GaiaClient;
import androidx.preference.LogJoiner;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.bumptech.glide.MiscUtils;
import com.torviria.core.utils.WidgetUtils;
import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.service.upgrade.earbud.install.policy.IPolicyListener;
import com.vivo.service.upgrade.earbud.install.policy.PolicyFactory;
import com.vivo.service.upgrade.earbud.install.policy.UpgradePolicyInterface;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.TwsOtaServer;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

import app.tws.event.EarbudStatusEvent;

import app.bluetooth.profile.EarbudConnectionManager;

import app.compat.ViewUtils;

import app.dongle2.EarUtils;

import app.longtask.LongTask;

import app.json.CommonUtils;

import app.upgrade2.UpgradeError;

import app.protocol3.V1V2Packet;

import pool.Pair2;

import app.progress.ProgressTypeFetcher;

import app.progress.ProgressTypeListener;

import app.events.ExecutionType;

import app.events.SettingsCommand;

import app.settings3.SettingCategory;

import app.jovi.FileUtils2;

import app.analytics.DeviceHelper;

import logutil.TwsLogUtils;

import app.autocheck.SmartOtaImpl;

import annotations.ProxyFactory;

import app.bluetooth.listener.BluetoothStateListener;

import app.bluetooth5.ConnectionState;

import version.VersionUtils;

import static app.dongle2.EarUtils.logDebug;
import static app.dongle2.EarUtils.logInfo;
import static app.dongle2.EarUtils.logInfoWithParams;
import static app.dongle2.EarUtils.logParams;
import static java.lang.Math.min;

/**
 * Acts as three things at once: the OtaInstallHelper that callers use to start or stop installs,
 * the IPolicyListener that the active policy reports to, and a BluetoothStateListener that turns
 * Bluetooth being switched off into an upgrade failure.
 */
public class UpgradePolicyHelper implements IPolicyListener, OtaInstallHelper, BluetoothStateListener {
    private static final String TAG = "UpgradePolicyHelper";

    /**
     * The phone limit is compared with BatteryManager capacity, which is a percentage. The earbud
     * and case limits are compared with the battery values held in mEarbudStatus, where -1 marks a
     * side with no reading.
     */
    private static final int UPGRADE_MIN_PHONE_BATTERY = 15;
    private static final int UPGRADE_MIN_EARBUD_BATTERY = 15;
    private static final int UPGRADE_MIN_BOX_BATTERY = 15;

    /**
     * Replaces both the earbud and the case limit when the status attributes name the project
     * "DPD2135A". The phone limit does not change.
     */
    private static final int UPGRADE_MIN_DPD2135_BATTERY = 20;

    private static final boolean LOG_METHODS = true;

    private Context mContext;
    private PolicyFactory mPolicyFactory;
    /**
     * Replaced on every startCheckCondition run. Only the instance built there has this helper set
     * as its policy listener; the one created in the constructor does not.
     */
    private UpgradePolicyInterface mPolicy;
    private IOtaInstallListener mInstallListener;
    private EarbudConnectionManager mConnectionManager;
    private EarbudStatusManager mEarbudStatusManager;
    private EarbudStatus mEarbudStatus;
    private DataHandlerHelper mHelper;
    /**
     * Acquired in startUpgradeWithFile with a 15 minute cap. Released by
     * handleAllDeviceUpgradeFinish, handleInstallError and handleSilentInstallFinish.
     */
    private LongTask mLongTask;
    private BatteryManager mBatteryManager;

    //升级控制状态信息
    private volatile InstallControlInfo mControlInfo;
    //升级信息
    private UpdateInfo mUpdateInfo;

    /**
     * Set by startCheckCondition and handleUpgradeStart, and cleared by the finish, error and stop
     * callbacks. Most callbacks return early while it is false, so stray policy events outside an
     * install are ignored.
     */
    private volatile boolean mIsLoaclUpgrading = false;
    /**
     * Set by handleInstallReboot. While it is true, updateUpgradeProgress drops every progress
     * update.
     */
    private volatile boolean mIsReboot = false;
    /**
     * The only source whose progress is forwarded. Start paths set it to the phone or the
     * earphone, and the finish and stop paths reset it to MOBILE_PHONE.
     */
    private volatile DeviceType mProgressFrom = DeviceType.MOBILE_PHONE;

    /**
     * Both handlers post to the main looper. mHandler carries the file verification result and
     * mMainHandler carries the toast runnables, so both kinds of work run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Handler mMainHandler;
    /**
     * Registered on the data handler at construction and removed in onTerminate. Its callbacks
     * switch the progress source or start a smart single-earbud upgrade.
     */
    private ProgressTypeFetcher mFetcher;

    /**
     * Order matters here: mEarbudStatus must be fetched before the first policy is created,
     * because createPolicy reads its attributes. The registrations at the end are undone in
     * onTerminate.
     */
    public UpgradePolicyHelper(Context context,
                               EarbudConnectionManager connectionManager,
                               EarbudStatusManager bluetoothHelper,
                               DataHandlerHelper helper,
                               IOtaInstallListener listener) {
        mMainHandler = new Handler(Looper.getMainLooper());
        this.mContext = context;
        this.mLongTask = new LongTask(context, "firmware_upgrade");
        this.mInstallListener = listener;
        this.mConnectionManager = connectionManager;
        this.mEarbudStatusManager = bluetoothHelper;
        this.mHelper = helper;
        this.mBatteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
        mPolicyFactory = new PolicyFactory();
        // This object is kept for the helper's whole life. onEarbudStatusEvent updates it in
        // place, so every check reads the latest battery and state values without the field ever
        // being reassigned.
        mEarbudStatus = mEarbudStatusManager.getEarbudStatus2();
        mControlInfo = new InstallControlInfo();
        mPolicy = mPolicyFactory.createPolicy(mEarbudStatus.getAttr(), mControlInfo, mHelper);
        // Both registrations pass this instance and are reversed in the same order in onTerminate.
        // Without that call the helper stays registered after it is terminated.
        ProxyFactory.init(this);
        GaiaClient.d().f(this);
        mFetcher = new ProgressTypeFetcher();
        mFetcher.listener = new ProgressTypeListener() {
            @Override
            public void onReceiverProgressType() {
                // After this, progress reported by the earphone passes the source check in
                // updateUpgradeProgress without first having to exceed zero.
                mProgressFrom = DeviceType.EAR_PHONE;
            }

            @Override
            public void onReceiveSmartUpgradeRequest(int powerMode) {
                LogJoiner.h(powerMode, "onReceiverProgressTypeSmart, powerMode = ", TAG);
                // Starts the smart path directly from the data handler callback.
                // installSingleSmart ignores the request if an install is already running or no
                // UpdateInfo has been set.
                installSingleSmart(powerMode);
            }
        };
        mHelper.addListener(mFetcher);
    }

    //ota升级后清理ota升级的文件
    private void deleteUpgradeFile() {
        // Reads the stored firmware path from the "update_info" preferences under
        // "update_file_path", defaulting to an empty string. The path and the action value 0 are
        // wrapped in a PathActionRunnable and handed to GaiaClient.
        String fileName = CommonUtils.getStringPref(mContext, "update_file_path",
                "", "update_info");
        GaiaClient.f().B(new PathActionRunnable(fileName, 0));
    }

    /**
     * Returns 20 when the project is "DPD2135A" and 15 for any other project or when the
     * attributes are null.
     */
    public long getEarBoxUpgradeMinBattery() {
        if (mEarbudStatus.getAttr() != null && "DPD2135A".equals(mEarbudStatus.getAttr().getProject())) {
            return UPGRADE_MIN_DPD2135_BATTERY;
        } else {
            return UPGRADE_MIN_BOX_BATTERY;
        }
    }

    /**
     * Same choice as the case limit: for example, project "DPD2135A" gives 20, and anything else,
     * including null attributes, gives 15.
     */
    public long getEarphoneUpgradeMinBattery() {
        if (mEarbudStatus.getAttr() != null && "DPD2135A".equals(mEarbudStatus.getAttr().getProject())) {
            return UPGRADE_MIN_DPD2135_BATTERY;
        } else {
            return UPGRADE_MIN_EARBUD_BATTERY;
        }
    }

    private int getMinEarphoneBattery() {
        // An absent earbud reports -1, so the minimum becomes -1 and fails every threshold. For
        // example, left 80 and right -1 give -1, which is below 15.
        return Math.min(mEarbudStatus.getLeftBattery(), mEarbudStatus.getRightBattery());
    }

    // powerMode为1时，忽略电量为-1的耳机
    private int getMinEarphoneBatteryByPowerMode(int powerMode) {
        // With powerMode 1 a missing side is skipped. For example, left -1 and right 40 give 40,
        // while both -1 give -1, which still fails the threshold. Any other powerMode uses the
        // plain minimum.
        if (powerMode == 1) {
            if (mEarbudStatus.getLeftBattery() == -1 && mEarbudStatus.getRightBattery() == -1) {
                TwsLogUtils.logError(TAG,"getMinEarphoneBatteryByPowerMode, 2 buds battery -1");
                return -1;
            } else if (mEarbudStatus.getLeftBattery() == -1) {
                return mEarbudStatus.getRightBattery();
            } else if (mEarbudStatus.getRightBattery() == -1){
                return mEarbudStatus.getLeftBattery();
            } else {
                return getMinEarphoneBattery();
            }
        } else {
            return getMinEarphoneBattery();
        }
    }

    /**
     * Only acts during a local install. The error goes to the current policy's handleInstallError
     * instead of being handled here, and earlier failures such as verification still flow through
     * the policy.
     */
    private void handleUpgradeFailed(UpgradeError info) {
        if (mIsLoaclUpgrading) {
            logDebug(TAG, "handleUpgradeFailed", "error " + info);
            mPolicy.handleInstallError(info);
        }
    }

    private boolean isAllEarphoneInbase() {
        // Bit 0 of the ear state marks the left earbud in the case and bit 1 the right. Both also
        // need a battery value other than -1. For example, earState 3 with both batteries present
        // gives true, while earState 1 gives false.
        boolean leftInbase = mEarbudStatus.getLeftBattery() != -1 && (mEarbudStatus.getEarState() & 1) == 1;
        boolean rightInbase = mEarbudStatus.getRightBattery() != -1 && (mEarbudStatus.getEarState() & 2) == 2;
        TwsLogUtils.logDebug(TAG, "isAllEarphoneInbase left=" + leftInbase + ", right=" + rightInbase);
        return leftInbase && rightInbase;
    }

    private boolean isInCalling() {
        // Reads the connection manager from the VivoAdapterService singleton, not the one passed
        // to the constructor. Returns false when the service or its manager is null.
        if (VivoAdapterService.getInstance() != null) {
            EarbudConnectionManager connectionManager = VivoAdapterService.getInstance().earbudConnectionManager;
            if (connectionManager != null) {
                // Only headset audio being connected decides the result. The phone call state is
                // written to the log but is not used.
                boolean connected = connectionManager.mProfileHelper.isHeadsetAudioConnected(connectionManager.mConnectedDevice);
                logInfo(TAG, "isInCalling, isHeadsetAudioConnected: " + connected + ", isInPhoneCalling: " + (connectionManager.mPhoneStateListener.callState != 0), "");
                return connected;
            }
        }
        return false;
    }

    /**
     * 判断是否可以手机为主录入固件，进行耳机升级
     * @param mode 升级模式
     *
     * @return 是否符合升级条件
     */
    private boolean isPhoneCanOta(int mode) {
        // At low battery only FOREGROUND and BACKGROUND return false; any other mode passes.
        // FOREGROUND also asks TwsOtaServer to show the battery dialog for the earbud MAC.
        int phoneBattery = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        logInfo(TAG, "isPhoneCanOta, phoneBattery：" + phoneBattery + ", mode：" + mode, "");

        //手机电量过低，弹窗提示
        if (phoneBattery < UPGRADE_MIN_PHONE_BATTERY) {
            if (mode == UpgradeMode.FOREGROUND.value()) {
                BaseServer.sendNotification(TwsOtaServer.class, "show_battery_dialog",
                        mEarbudStatus.getAttr().getMac(), "");
                return false;
            } else if (mode == UpgradeMode.BACKGROUND.value()) {
                logInfo(TAG, "isPhoneCanOta, startUpgradeExt BACKGROUND error low power on phone", "");
                return false;
            }
        }
        // Also reached when the phone battery is at or above 15.
        return true;
    }

    //升级前检查静默升级条件
    private boolean isReadyForSingleSmartUpgrade(InstallControlInfo info, int powerMode) {
        // The checks run in a fixed order and the first failure returns false: connection, smart
        // OTA settings, call, phone battery, then the earbud battery for this powerMode. The info
        // argument is not read.
        final BluetoothDevice device = mConnectionManager.mConnectedDevice;
        if (device == null || mConnectionManager.connectionStateHolder.getConnectionState() != ConnectionState.CONNECTED) {
            logDebug(TAG, "isReadyForSingleSmartUpgrade", "Disconnected. Installation stopped. " + device);
            return false;
        }
        // The smart path needs smart OTA enabled for this earbud MAC and allowed for mUpdateInfo,
        // and the TWS activity must not be running. Otherwise the user-facing flow takes priority.
        if (!SmartOtaImpl.isSmartOtaOn(mContext, mEarbudStatus.getAttr().getMac()) ||
                !SmartOtaImpl.canSmartOta(mUpdateInfo) || EarUtils.isTwsActivityRunning(mContext)) {
            logDebug(TAG, "isReadyForSingleSmartUpgrade", "SmartOta off or TwsActivityRunning, Installation stopped");
            return false;
        }
        //升级时正在通话中
        if (isInCalling()) {
            logDebug(TAG, "isReadyForSingleSmartUpgrade", "isInCalling. Installation stopped. " + isInCalling());
            return false;
        }

        //手机电量过低
        int phoneBattery = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        if (phoneBattery < UPGRADE_MIN_PHONE_BATTERY) {
            logInfo(TAG, "startUpgradeExt error low power on phone", "");
            return false;
        }

        //耳机电量过低
        if (getMinEarphoneBatteryByPowerMode(powerMode) < getEarphoneUpgradeMinBattery()) {
            // The earbud limit is 15, or 20 for "DPD2135A". With powerMode 1 a missing earbud does
            // not count as low here.
            logInfo(TAG, "startUpgradeExt error low power on earphone", "");
            return false;
        }
        logInfo(TAG, "isReadyForSingleSmartUpgrade true", "");
        return true;
    }

    private static void deleteFileAtPath(String fileName) {
        // Deletes the path recursively, so a directory is removed together with its contents.
        FileUtils2.deleteRecursively(new File(fileName));
    }

    private void showDefaultErrorToast() {
        // Toast.makeText needs a thread with a Looper. Each show method here is reached from the
        // static wrappers below.
        Toast.makeText(mContext,
                2131820798,
                Toast.LENGTH_SHORT).show();
    }

    private void showPhoneLowBatteryToast() {
        Toast.makeText(mContext,
                mContext.getString(2131820993),
                Toast.LENGTH_SHORT).show();
    }

    private void showEarphoneConnectedToast() {
        Toast.makeText(mContext,
                mContext.getString(2131820992),
                Toast.LENGTH_SHORT).show();
    }

    private void showSingleEarphoneLowBatteryToast() {
        // The resource string is formatted with the current earbud limit as a long. The retry
        // variant below builds the same message.
        Toast.makeText(mContext,
                mContext.getString(2131820991,
                        getEarphoneUpgradeMinBattery()),
                Toast.LENGTH_SHORT).show();
    }

    private void showSingleEarphoneLowBatteryRetryToast() {
        Toast.makeText(mContext,
                mContext.getString(2131820991,
                        getEarphoneUpgradeMinBattery()),
                Toast.LENGTH_SHORT).show();
    }

    private void showDisconnectedToast() {
        Toast.makeText(mContext,
                2131820798,
                Toast.LENGTH_SHORT).show();
    }

    private void showInBaseRequiredToast() {
        Toast.makeText(mContext,
                mContext.getString(2131821003),
                Toast.LENGTH_SHORT).show();
    }

    private void showEarphoneLowBatteryUpgradeToast() {
        Toast.makeText(mContext,
                mContext.getString(2131821001, getEarphoneUpgradeMinBattery()),
                Toast.LENGTH_SHORT).show();
    }

    private void showEarphoneLowBatteryToast() {
        Toast.makeText(mContext,
                mContext.getString(2131820991, getEarphoneUpgradeMinBattery()),
                Toast.LENGTH_SHORT).show();
    }

    private void showEarBoxLowBatteryToast() {
        Toast.makeText(mContext,
                mContext.getString(2131822374, getEarBoxUpgradeMinBattery()),
                Toast.LENGTH_SHORT).show();
    }

    // 静态入口，调用对应的提示或删除文件方法
    public static void invokeEarphoneLowBatteryUpgradeToast(UpgradePolicyHelper helper) {
        // These static wrappers let code holding a helper reference reach the private toast
        // methods. Each one forwards to the instance and adds no checks.
        helper.showEarphoneLowBatteryUpgradeToast();
    }

    public static void invokeEarphoneConnectedToast(UpgradePolicyHelper helper) {
        helper.showEarphoneConnectedToast();
    }

    public static void invokeSingleEarphoneLowBatteryToast(UpgradePolicyHelper helper) {
        helper.showSingleEarphoneLowBatteryToast();
    }

    public static void invokeDefaultErrorToast(UpgradePolicyHelper helper) {
        helper.showDefaultErrorToast();
    }

    public static void invokeEarBoxLowBatteryToast(UpgradePolicyHelper helper) {
        helper.showEarBoxLowBatteryToast();
    }

    public static void invokeEarphoneLowBatteryToast(UpgradePolicyHelper helper) {
        helper.showEarphoneLowBatteryToast();
    }

    /**
     * Static and takes no helper, because deleteFileAtPath uses no instance state.
     */
    public static void invokeDeleteFileAtPath(String fileName) {
        deleteFileAtPath(fileName);
    }

    public static void invokeInBaseRequiredToast(UpgradePolicyHelper helper) {
        helper.showInBaseRequiredToast();
    }

    public static void invokeSingleEarphoneLowBatteryRetryToast(UpgradePolicyHelper helper) {
        helper.showSingleEarphoneLowBatteryRetryToast();
    }

    public static void invokeDisconnectedToast(UpgradePolicyHelper helper) {
        helper.showDisconnectedToast();
    }

    public static void invokePhoneLowBatteryToast(UpgradePolicyHelper helper) {
        helper.showPhoneLowBatteryToast();
    }

    private void reportInstallTranferStart(InstallControlInfo info) {
        // Validation uses the MAC from mEarbudStatus, but the report itself uses the MAC stored in
        // the control info. On failure only a log line is written and no event is sent.
        if ((info == null) || (mEarbudStatus.getAttr() == null)
                || !BluetoothAdapter.checkBluetoothAddress(mEarbudStatus.getAttr().getMac())) {
            logInfoWithParams(TAG, "reportInstallTranferStart", "validation failed",
                    new Pair2("controlInfo", info),
                    new Pair2("mEarbudStatus", mEarbudStatus));
            return;
        }
        String address = info.getMac();
        SimpleEarInfo earInfo = MiscUtils.m(mContext, address);
        logParams(TAG, "reportInstallTranferStart", new Pair2("address", ViewUtils.formatAddress(address)));
        HashMap<String, String> map = EarUtils.buildEarInfoMap(earInfo);
        // Versions are formatted from the integer codes in the control info. For a foreground
        // install the type is 0, for a silent one 1 and for a smart one 2.
        map.put("update_edition", VersionUtils.formatEarVersion(info.getTargetVersion()));
        map.put("ear_edition", VersionUtils.formatEarVersion(info.getOldVersion()));
        map.put("auto_manual", String.valueOf(info.getUpgradeType()));
        map.put("aotu_manual", String.valueOf(info.getUpgradeType()));
        map.put("install_time", String.valueOf(info.getStartUpgradeTime()));
        DeviceHelper.reportEventImmediate("A102|10178", map);
    }

    private void reportInstallTransferError(InstallControlInfo info, UpgradeError error) {
        SimpleEarInfo earInfo = SimpleEarInfo.newInstance(mEarbudStatus);
        // A negative model number, or a model that is not newer than TWS Neo, goes through
        // reportUpgradeEvent; newer models go through reportUpgradeStatus. Both receive false and
        // the error.
        if (earInfo.getEarModel() < 0 || !EarbudModels.isNewerThanTwsNeo(earInfo.getEarModel())) {
            EarUtils.reportUpgradeEvent(earInfo, info, false, error);
        } else {
            EarUtils.reportUpgradeStatus(earInfo, info, false, error);
        }
    }

    private void reportInstallUpgradePacket(InstallControlInfo info, UpgradeError error) {
        if ((info == null) || (mEarbudStatus.getAttr() == null)
                || !BluetoothAdapter.checkBluetoothAddress(mEarbudStatus.getAttr().getMac())) {
            logInfoWithParams(TAG, "reportInstallUpgradePacket", "validation failed",
                    new Pair2("controlInfo", info),
                    new Pair2("mEarbudStatus", mEarbudStatus));
            return;
        }
        String address = info.getMac();
        SimpleEarInfo earInfo = MiscUtils.m(mContext, address);
        logParams(TAG, "reportInstallUpgradePacket",
                new Pair2("address", ViewUtils.formatAddress(address)),
                new Pair2("hasError", error != null));
        HashMap<String, String> map = EarUtils.buildEarInfoMap(earInfo);
        int oldVersion = info.getOldVersion();
        int oldLeftVersion = info.getOldLeftVersion();
        int oldRightVersion = info.getOldRightVersion();
        int updateType = info.getUpgradeType();
        // A null error means success. handleAllDeviceUpgradeFinish calls this with null, giving
        // "1" here.
        map.put("succ_fail", (error == null) ? "1" : "0");
        // Whole seconds, truncated by integer division. For example, a start at 1,000,000 ms and a
        // current time of 1,095,500 ms give "95".
        map.put("duration", String.valueOf((System
                .currentTimeMillis() - info.getStartUpgradeTime()) / 1000));
        map.put("ear_edition", VersionUtils.formatEarVersion(oldVersion));
        map.put("ear_edition_left", VersionUtils.formatEarVersion(oldLeftVersion));
        map.put("ear_edition_right", VersionUtils.formatEarVersion(oldRightVersion));
        if (error == null) {
            map.put("ear_error", "0");
            map.put("error_code", "-1");
        } else if (error.type == 3) {
            map.put("ear_error", WidgetUtils.R(error.errorCode));
            map.put("error_code", String.valueOf(error.type));
        } else {
            map.put("ear_error", "0");
            map.put("error_code", String.valueOf(error.type));
        }
        map.put("auto_manual", String.valueOf(updateType));
        map.put("aotu_manual", String.valueOf(updateType));
        map.put("box_phone", String.valueOf(1));
        int version = info.getTargetVersion();
        // A target outside 1 to 65535 is replaced by the lower of the earbud versions. For
        // example, target 0 with left 300 and right 310 reports 300.
        if ((earInfo != null) && ((version <= 0) || (version > 65535))) {
            version = min(earInfo.getLeftVersion(), earInfo.getRightVersion());
        }
        map.put("update_edition", VersionUtils.formatEarVersion(version));
        DeviceHelper.reportEventImmediate("A102|10011", map);
        DeviceHelper.reportSingleEvent("A102|10010", map);
    }

    private void reportInstallUpgradeStart(InstallControlInfo info) {
        if ((info == null) || (mEarbudStatus.getAttr() == null)
                || !BluetoothAdapter.checkBluetoothAddress(mEarbudStatus.getAttr().getMac())) {
            logInfoWithParams(TAG, "reportInstallUpgradeStart", "validation failed",
                    new Pair2("controlInfo", info),
                    new Pair2("mEarbudStatus", mEarbudStatus));
            return;
        }
        String address = info.getMac();
        SimpleEarInfo earInfo = MiscUtils.m(mContext, address);
        logParams(TAG, "reportInstallUpgradeStart", new Pair2("address", ViewUtils.formatAddress(address)));
        HashMap<String, String> map = EarUtils.buildEarInfoMap(earInfo);
        map.put("update_edition", VersionUtils.formatEarVersion(info.getTargetVersion()));
        map.put("ear_edition", VersionUtils.formatEarVersion(info.getOldVersion()));
        map.put("auto_manual", String.valueOf(info.getUpgradeType()));
        map.put("aotu_manual", String.valueOf(info.getUpgradeType()));
        map.put("install_time", String.valueOf(info.getStartUpgradeTime()));
        // Same fields as the transfer start report, plus error_code "0", sent under a different
        // event id.
        map.put("error_code", "0");
        DeviceHelper.reportEventImmediate("A102|10179", map);
    }

    private void verfierOtaFile(final String fileName, final IFileVerfierListener listener) {
        // Verification belongs to the current mPolicy, so it must be called after
        // startCheckCondition has replaced the policy.
        mPolicy.verfierOtaFile(fileName, listener);
    }

    @Override
    public ExecutionType getExecutionType() {
        return ExecutionType.UI_THREAD;
    }

    @Override
    public SettingsCommand getSubscription() {
        return SettingCategory.BLUETOOTH;
    }

    @Override
    public DeviceType getUpgradeProgressType() {
        // Read by other components to decide whose progress to show. updateUpgradeProgress and the
        // start paths change it.
        return mProgressFrom;
    }

    @Override
    public void handleAllDeviceUpgradeFinish() {
        if (!mIsLoaclUpgrading) {
            logInfo(TAG, "earbud is not in the upgrade", "");
            return;
        }
        logInfo(TAG, "handleAllDeviceUpgradeFinish ", "");

        // The report must run before clear, because it reads the version, type and start time from
        // the control info.
        reportInstallUpgradePacket(mControlInfo, null);
        mControlInfo.clear();
        mInstallListener.handleAllDeviceInstallFinish(mEarbudStatus);
        mIsLoaclUpgrading = false;
        mIsReboot = false;
        mProgressFrom = DeviceType.MOBILE_PHONE;
        deleteUpgradeFile();
        // Releases the hold taken in startUpgradeWithFile after the flags are reset and the stored
        // firmware file has been handed off for deletion.
        mLongTask.release();
    }

    @Override
    public void handleInstallError(UpgradeError info) {
        logDebug(TAG, "handleInstallError", "error=" + info.type);
        if (!mIsLoaclUpgrading) {
            logInfo(TAG, "earbud is not in the upgrade", "");
            return;
        }
        if (mInstallListener != null) {
            // Gets the upgrade mode before the control info is cleared below.
            mInstallListener.handleInstallError(mEarbudStatus, info, mControlInfo.getUpgradeMode());
        }
        // The report likewise reads the control info before it is cleared.
        reportInstallTransferError(mControlInfo, info);

        //直接结束
        mPolicy.abortUpgrade();
        // Unlike the finish paths, this path leaves mProgressFrom unchanged and does not delete
        // the firmware file.
        mControlInfo.clear();
        mIsLoaclUpgrading = false;
        mIsReboot = false;

        mLongTask.release();
    }

    @Override
    public void handleInstallReboot() {
        logInfo(TAG, "handleInstallReboot", "");
        if (mInstallListener != null) {
            mInstallListener.handleInstallReboot(mEarbudStatus);
        }
        // Not gated by mIsLoaclUpgrading. The flag stays set until a finish, error or stop
        // callback clears it, so progress stays muted after a reboot.
        mIsReboot = true;
    }


    @Override
    public void handleInstallStoped() {
        logInfo(TAG, "handleInstallStoped", "");
        if (!mIsLoaclUpgrading) {
            logInfo(TAG, "earbud is not in the upgrade", "");
            return;
        }
        // Clears the control info and resets the flags. This path does not release the long task
        // or delete the file.
        mControlInfo.clear();
        if (mInstallListener != null) {
            mInstallListener.handleInstallStopped(mEarbudStatus);
        }
        mIsLoaclUpgrading = false;
        mIsReboot = false;
        mProgressFrom = DeviceType.MOBILE_PHONE;
    }

    @Override
    public void handleSilentInstallFinish() {
        if (!mIsLoaclUpgrading) {
            logInfo(TAG, "earbud is not in the upgrade", "");
            return;
        }
        logInfo(TAG, "handleSilentInstallFinish ", "");
        // Same reset as handleAllDeviceUpgradeFinish, but it sends no upgrade packet report.
        mControlInfo.clear();
        mInstallListener.handleSilentInstallFinish(mEarbudStatus);
        mIsLoaclUpgrading = false;
        mIsReboot = false;
        mProgressFrom = DeviceType.MOBILE_PHONE;
        deleteUpgradeFile();
        mLongTask.release();
    }

    @Override
    public void handleTransferStart() {
        // Reports the current control info. Validation inside skips the event if the earbud MAC is
        // invalid.
        reportInstallTranferStart(mControlInfo);
    }

    @Override
    public void handleUpgradeStart(String config) {

        logInfo(TAG, "handleUpgradeStart file:" + mControlInfo.getFilePath() + ", mode=" + mControlInfo.getUpgradeMode(), "");
        // Set before the file check so that handleUpgradeFailed, which only acts while this flag
        // is true, passes the missing-file error on to the policy.
        mIsLoaclUpgrading = true;
        mIsReboot = false;

        // 检测升级固件文件是否存在
        File path = new File(mControlInfo.getFilePath());
        // A missing firmware file becomes error type 6, the same type used when verification
        // fails.
        if (!path.exists()) {
            TwsLogUtils.logError(TAG, "handleUpgradeStart, no file");
            handleUpgradeFailed(new UpgradeError(6));
            return;
        }

        // The policy's value overwrites the flag of 4 that the start paths stored.
        mControlInfo.setUpgradeFlag(mPolicy.setUpdateFlag());

        // When the policy switches GAIA for the upgrade, the listener is told the upgrade has
        // started without startOta being called here.
        if (mPolicy.switchGaiaForUpgrade()) {
            logInfo(TAG, "startSwitchGaiaForUpgrade: ", "");
            mProgressFrom = DeviceType.MOBILE_PHONE;
            mControlInfo.setStartUpgradeTime(System.currentTimeMillis());
            mInstallListener.handleUpgradeStart(mEarbudStatus);
        } else {
            logInfo(TAG, "startUpgradeExt: start to upgrade", "");
            mProgressFrom = DeviceType.MOBILE_PHONE;
            // If startOta fails, the method returns without a start time or listener call, and
            // mIsLoaclUpgrading stays true.
            if (!mPolicy.startOta(path)) {
                return;
            }
            mControlInfo.setStartUpgradeTime(System.currentTimeMillis());
            mInstallListener.handleUpgradeStart(mEarbudStatus);
        }
    }

    @Override
    public boolean install(UpdateInfo info) {
        // A foreground install with type 0 that also checks the phone battery through
        // isPhoneCanOta.
        return startUpgradeWithFile(info, UpgradeMode.FOREGROUND.value(),
                0, true);
    }

    //忽略手机电量
    @Override
    public boolean installLowPhoneBattery(UpdateInfo info) {
        // Same as install, except the isPhoneCanOta check is skipped. isReadyForUpgrade still
        // rejects low phone battery when the earbuds are low too.
        return startUpgradeWithFile(info, UpgradeMode.FOREGROUND.value(),
                0, false);
    }

    @Override
    public boolean installSilent(UpdateInfo info) {
        // A background install with type 1. Failed checks return false without any toast.
        return startUpgradeWithFile(info, UpgradeMode.BACKGROUND.value(),
                1, true);
    }

    @Override
    public boolean installSingleManual(UpdateInfo info) {
        return startSingleManualUpgrade(info, UpgradeMode.SINGLE_MANUAL.value());
    }

    @Override
    public void installSingleSmart(int powerMode) {
        // Refuses a second install while one is in progress. The start paths set the flag inside
        // startCheckCondition.
        if (mIsLoaclUpgrading) {
            TwsLogUtils.logInfo(TAG,"installSingleSmart, earbud is in upgrading");
            return;
        }

        TwsLogUtils.logInfo(TAG,"installSingleSmart, UpdateInfo: " + mUpdateInfo);

        // mUpdateInfo comes only from setUpgradeInfo; until that is called, smart requests do
        // nothing.
        if (mUpdateInfo != null) {
            logInfo(TAG, "installSingleSmart mEarbudStatus:", "");
            mProgressFrom = DeviceType.EAR_PHONE;
            if (isReadyForSingleSmartUpgrade(mControlInfo, powerMode)) {
                String fileName = CommonUtils.getStringPref(mContext, "update_file_path",
                        "", "update_info");
                // Stops when LogJoiner.r rejects the stored firmware path. No control info has
                // been written at that point.
                if (!LogJoiner.r(fileName)) {
                    logInfo(TAG, "installSingleSmart update file not exists !", "");
                    return;
                }
                // Fills the control info like the background path, with upgrade type 2, target 2
                // and flag 4. The flag is what lets startCheckCondition proceed.
                mControlInfo.init(mEarbudStatus, mUpdateInfo);
                mControlInfo.setUpgradeMode(UpgradeMode.BACKGROUND.value());
                mControlInfo.setUpgradeType(2);
                mControlInfo.setFilePath(fileName);
                mControlInfo.setUpgradeStep("INITIALISATION");
                mControlInfo.setUpgradeFlag(4);
                mControlInfo.setUpgradeTarget(2);
                mControlInfo.setStartUpgradeTime(System.currentTimeMillis());
                // Tells the install listener the upgrade is silent before verification starts.
                if (mInstallListener != null) {
                    mInstallListener.setSilentInstall(true);
                }
                logInfo(TAG, "installSingleSmart start:", "");
                startCheckCondition();
            }
        }
    }

    public boolean isReadyForSingleManualUpgrade(InstallControlInfo info, int mode) {
        final BluetoothDevice device = mConnectionManager.mConnectedDevice;
        // Checks run in order and the first failure returns false: connection, call, exactly one
        // earbud reporting, phone battery, then the battery of the connected side. Failures after
        // the call check always post a toast.
        if (device == null || mConnectionManager.connectionStateHolder.getConnectionState() != ConnectionState.CONNECTED) {
            logDebug(TAG, "isReadyForUpgrade", "Disconnected. Installation stopped. "
                    + device + ", mode=" + mode);
            // The connection toast is posted only in SINGLE_MANUAL mode, and through the main
            // handler because toasts need the UI thread.
            if (mode == UpgradeMode.SINGLE_MANUAL.value()) {
                mMainHandler.post(new ToastRunnable(UpgradePolicyHelper.this, 6));
            }
            return false;
        }

        //升级时正在通话中
        if (isInCalling()) {
            logDebug(TAG, "isReadyForSingleManualUpgrade", "isInCalling. Installation stopped. " + isInCalling());
            return false;
        }

        //耳机连接状态异常
        if (mEarbudStatus.getLeftBattery() != -1 && mEarbudStatus.getRightBattery() != -1) {
            // When both earbuds report a battery other than -1, this path is refused. It needs at
            // least one side to be -1.
            logDebug(TAG, "isReadyForSingleManualUpgrade", "both earbud connect. Installation stopped. "
                    + device + ", mode=" + mode);
            mMainHandler.post(new ToastRunnable(UpgradePolicyHelper.this, 7));
            return false;
        }

        //手机电量过低
        int phoneBattery = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        if (phoneBattery < UPGRADE_MIN_PHONE_BATTERY) {
            mMainHandler.post(new ToastRunnable(UpgradePolicyHelper.this, 8));
            return false;
        }

        //连接侧耳机电量过低
        if (mEarbudStatus.getLeftBattery() == -1 && mEarbudStatus.getRightBattery() > 0
                && mEarbudStatus.getRightBattery() < getEarphoneUpgradeMinBattery()) {
            // A battery of 0 is not counted as low here. For example, left -1 with right 12 fails
            // and posts code 9, while right -1 with left 10 fails and posts code 1.
            mMainHandler.post(new ToastRunnable(UpgradePolicyHelper.this, 9));
            return false;
        }

        //连接侧耳机电量过低
        if (mEarbudStatus.getRightBattery() == -1 &&  mEarbudStatus.getLeftBattery() > 0
                && mEarbudStatus.getLeftBattery() < getEarphoneUpgradeMinBattery()) {
            mMainHandler.post(new ToastRunnable(UpgradePolicyHelper.this, 1));
            return false;
        }

        return true;
    }

    public boolean isReadyForUpgrade(InstallControlInfo info, int mode) {
        int phoneBattery = mBatteryManager.getIntProperty(BatteryManager
                .BATTERY_PROPERTY_CAPACITY);
        int earphoneBattery = getMinEarphoneBattery();
        int boxBattery = mEarbudStatus.getBoxBattery();
        // All values are read before any decision so they can be logged together. The call check
        // therefore runs even when an earlier branch returns.
        boolean isAllEarphoneInbase = isAllEarphoneInbase();
        boolean isInCalling = isInCalling();
        // The eight entries fill indexes 0 to 7 of the array.
        Pair2[] params = new Pair2[8];
        params[0] = new Pair2("mode", mode);
        params[1] = new Pair2("phoneBattery", phoneBattery);
        params[2] = new Pair2("earphoneBattery", earphoneBattery);
        params[3] = new Pair2("boxBattery", boxBattery);
        params[4] = new Pair2("allInBase", isAllEarphoneInbase);
        params[5] = new Pair2("inCalling", isInCalling);
        params[6] = new Pair2("upgradeTarget", info.getUpgradeTarget());
        params[7] = new Pair2("upgradeFlag", info.getUpgradeFlag());
        logParams(TAG, "isReadyForUpgrade check", params);

        // 第二只耳机升级时不检查电量和是否放在充电仓中
        if (info.getUpgradeTarget() == 2
                && (info.getUpgradeFlag() == 1
                || info.getUpgradeFlag() == 2)) {
            logDebug(TAG, "isReadyForUpgrade", "upgrade second earphone, ignore low power check");
            return true;
        }

        // Only background installs give way to the running TWS activity. Foreground installs go on
        // to the connection check.
        if (mode == UpgradeMode.BACKGROUND.value()
                && EarUtils.isTwsActivityRunning(mContext)) {
            logDebug(TAG, "isReadyForUpgrade", "BACKGROUND mode, TwsActivityRunning, Installation stopped");
            return false;
        }
        final BluetoothDevice device = mConnectionManager.mConnectedDevice;
        // When disconnected, the code falls through to return false. A toast with code 0 is posted
        // only in foreground mode.
        if (device == null || mConnectionManager.connectionStateHolder.getConnectionState() != ConnectionState.CONNECTED) {
            logDebug(TAG, "isReadyForUpgrade", "Disconnected. Installation stopped. "
                    + device + ", mode=" + mode);
            if (mode == UpgradeMode.FOREGROUND.value()) {
                mMainHandler.post(new ToastRunnable(UpgradePolicyHelper.this, 0));
            }
        } else {
            // Only foreground mode stops here, reporting check error 112 to the listener.
            // Background mode goes on to the call and battery checks.
            if (!isAllEarphoneInbase) {
                logDebug(TAG, "isReadyForUpgrade", "isAllEarphoneInbase=false. Installation stopped.");
                if (mode == UpgradeMode.FOREGROUND.value()) {
                    if (mInstallListener != null) {
                        mInstallListener.handleInstallCheckError(mEarbudStatus, new UpgradeError(112));
                    }
                    return false;
                }
            }
            // The checks from here run as a chain, and the first match posts its code in
            // foreground mode and then returns false.
            if (isInCalling) {
                logDebug(TAG, "isReadyForUpgrade", "isInCalling=true. Installation stopped.");
                if (mode == UpgradeMode.FOREGROUND.value()) {
                    mMainHandler.post(new ToastRunnable(UpgradePolicyHelper.this, 2));
                }
            } else if (phoneBattery < UPGRADE_MIN_PHONE_BATTERY && earphoneBattery < getEarphoneUpgradeMinBattery()) {
                // Both conditions must hold. For example, phone 10 with earbuds 50 skips this and
                // the next branch. The phone is then checked later by isPhoneCanOta in
                // startUpgradeWithFile.
                logInfoWithParams(TAG, "isReadyForUpgrade", "low power on both phone and earphone",
                        new Pair2("phoneBattery", phoneBattery),
                        new Pair2("earphoneBattery", earphoneBattery));
                if (mode == UpgradeMode.FOREGROUND.value()) {
                    mMainHandler.post(new ToastRunnable(UpgradePolicyHelper.this, 3));
                }
            } else if (earphoneBattery < getEarphoneUpgradeMinBattery()) {
                logInfoWithParams(TAG, "isReadyForUpgrade", "low power on earphone",
                        new Pair2("earphoneBattery", earphoneBattery));
                if (mode == UpgradeMode.FOREGROUND.value()) {
                    mMainHandler.post(new ToastRunnable(UpgradePolicyHelper.this, 4));
                }
            } else if (!(boxBattery >= getEarBoxUpgradeMinBattery()) && boxBattery != -1) {
                // A case battery of -1 is not checked. For example, a case battery of 10 fails
                // against 15, while -1 passes to the final branch.
                logInfoWithParams(TAG, "isReadyForUpgrade", "low power on box",
                        new Pair2("boxBattery", boxBattery));
                if (mode == UpgradeMode.FOREGROUND.value()) {
                    mMainHandler.post(new ToastRunnable(UpgradePolicyHelper.this, 5));
                }
            } else {
                logDebug(TAG, "isReadyForUpgrade", "all checks passed");
                return true;
            }
        }
        return false;
    }

    /**
     * 蓝牙解除配对
     */
    @Override
    public void onBondStateNone() {
    }

    /**
     * 蓝牙被禁用
     */
    @Override
    public void onDisabled() {
        //升级中蓝牙关闭，按升级失败处理
        if (mIsLoaclUpgrading) {
            // Bluetooth turned off during an install becomes error type 126 and goes to the
            // policy.
            handleUpgradeFailed(new UpgradeError(126));
        }
    }

    @Subscribe
    public void onEarbudStatusEvent(EarbudStatusEvent event) {
        // Copies the event status into the existing object instead of replacing the reference.
        mEarbudStatus.cloneFrom(event.status);
    }

    /**
     * 蓝牙开启
     */
    @Override
    public void onEnabled() {
    }

    @Override
    public void onTerminate() {
        // Reverses the constructor: removes the progress-type listener, then the ProxyFactory and
        // GaiaClient registrations.
        mHelper.removeListener(mFetcher);
        ProxyFactory.release(this);
        GaiaClient.d().g(this);
    }

    @Override
    public void setDongleUpdate() {
        mEarbudStatus.setDongleUpdate(true);
    }

    @Override
    public void setUpgradeFlag() {
        TwsLogUtils.logInfo(TAG, "setUpgradeFlag");
        // Sends the packet built by PacketFactory.create(27, 276). The control info is not
        // changed.
        V1V2Packet packet = PacketFactory.create(27, 276);
        DataHandlerImpl.sendPacket(packet);
    }

    @Override
    public void setUpgradeInfo(UpdateInfo info) {
        TwsLogUtils.logInfo(TAG, "setUpgradeInfo: " + info);
        mUpdateInfo = info;
    }

    @Override
    public void setUpgradeMode(UpgradeMode mode) {
        logDebug(TAG, "setUpgradeMode", "mode=" + mode);
        if (mControlInfo != null) {
            if (mControlInfo.getUpgradeMode() == UpgradeMode.SINGLE_MANUAL.value()) {
                // Once the stored mode is SINGLE_MANUAL, every call resends SINGLE_MANUAL and
                // keeps it, whatever mode was requested.
                byte[] data = mHelper.encodePayload(287, UpgradeMode.SINGLE_MANUAL.value());
                V1V2Packet packet = new V1V2Packet(data, 27, 287);
                DataHandlerImpl.sendPacket(packet);
                mControlInfo.setUpgradeMode(UpgradeMode.SINGLE_MANUAL.value());
            } else {
                // The mode command 287 is sent only on a change. For example, BACKGROUND to
                // FOREGROUND sends a packet, while FOREGROUND to FOREGROUND sends none. The new
                // value is stored either way.
                if (mControlInfo.getUpgradeMode() != mode.value()) {
                    byte[] data = mHelper.encodePayload(287, mode.value());
                    V1V2Packet packet = new V1V2Packet(data, 27, 287);
                    DataHandlerImpl.sendPacket(packet);
                }
                mControlInfo.setUpgradeMode(mode.value());
            }
        }
    }

    public void startCheckCondition() {
        // Every start path sets the flag to 4 before calling this method, so the else branch only
        // runs for a caller that has not set it.
        if (mControlInfo.getUpgradeFlag() > 0) {
            final Context context = mContext.getApplicationContext();
            // 检测版本号
            if ((CommonUtils.getUpdateInfo(context) != null) &&
                    (CommonUtils.getUpdateInfo(context).getData() != null)) {
                // The target version comes from the stored update info when it has data. Otherwise
                // the value set by init is kept.
                mControlInfo.setTargetVersion(CommonUtils
                        .getUpdateInfo(context).getData().getVercode());
            }
            // Copied into a local so the asynchronous callback below uses the target from this
            // run.
            final int vercode = mControlInfo.getTargetVersion();
            // 检测旧版本号
            mControlInfo.setOldVersion(min(mEarbudStatus.getLeftSw(),
                    mEarbudStatus.getRightSw()));
            // The overall old version is the lower of the two, which reportInstallUpgradePacket
            // later sends as ear_edition.
            mControlInfo.setOldLeftVersion(mEarbudStatus.getLeftSw());
            mControlInfo.setOldRightVersion(mEarbudStatus.getRightSw());

            // A new policy is built on each run from the current attributes and control info, and
            // its listener is set before anything can call back.
            mPolicy = mPolicyFactory.createPolicy(mEarbudStatus.getAttr(), mControlInfo, mHelper);
            mPolicy.setPolicyListener(UpgradePolicyHelper.this);
            // Set before verification so that the failure and finish handlers reached from the
            // callback act instead of returning early.
            mIsLoaclUpgrading = true;
            verfierOtaFile(mControlInfo.getFilePath(), new IFileVerfierListener() {
                @Override
                public void onVerfierFileResult(final boolean result) {
                    // The result is posted to the main looper, so the target choice, reporting and
                    // error handling run on the UI thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            logInfo(TAG, "onVerfierFileResult: " + result, "");
                            if (result) {
                                // When no target is chosen, the outcome depends on the version. A
                                // target of 0 or less fails with type 119, while a positive target
                                // sets upgrade target 0 and finishes as if the install succeeded.
                                if (!mPolicy.setUpdateTarget()) {
                                    logInfo(TAG, "onVerfierFileResult: the earbud" +
                                            " already newest version " + vercode, "");
                                    if (vercode <= 0) {
                                        handleUpgradeFailed(new UpgradeError(119));
                                        return;
                                    } else {
                                        mControlInfo.setUpgradeTarget(0);
                                        handleAllDeviceUpgradeFinish();
                                        return;
                                    }
                                }
                                logInfo(TAG, "onVerfierFileResult: update started, mUpdateInfo:" + mControlInfo, "");

                                // Only the start event is reported here. The policy drives the
                                // transfer and reports back through handleUpgradeStart and the
                                // other callbacks.
                                reportInstallUpgradeStart(mControlInfo);
                            } else {
                                // A verification failure uses type 6, the same type as a missing
                                // file in handleUpgradeStart.
                                UpgradeError error = new UpgradeError(6);
                                handleUpgradeFailed(error);
                            }
                        }
                    });
                }
            });
        } else {
            logInfo(TAG, "startCheckCondition: ignore flag=" + mControlInfo.getUpgradeFlag(), "");
        }
    }

    public boolean startSingleManualUpgrade(UpdateInfo info, int mode) {
        logInfo(TAG, "startSingleUpgrade mode:" + mode + ", mUpdateInfo:" + info, "");
        logInfo(TAG, "startSingleUpgrade mEarbudStatus:" + mEarbudStatus, "");
        // Set before the readiness check, so the earphone stays the progress source even when the
        // check fails.
        mProgressFrom = DeviceType.EAR_PHONE;

        if (!isReadyForSingleManualUpgrade(mControlInfo, mode)) {
            return false;
        }

        // Type 3 and target 3 mark the single manual path. Unlike startUpgradeWithFile, no long
        // task is acquired.
        String fileName = CommonUtils.getStringPref(mContext, "update_file_path",
                "", "update_info");
        mControlInfo.init(mEarbudStatus, info);
        mControlInfo.setUpgradeMode(mode);
        mControlInfo.setUpgradeType(3);
        mControlInfo.setFilePath(fileName);
        mControlInfo.setUpgradeStep("INITIALISATION");
        mControlInfo.setUpgradeFlag(4);
        mControlInfo.setUpgradeTarget(3);
        mControlInfo.setStartUpgradeTime(System.currentTimeMillis());

        // Returns true once verification has started, not when the install finishes. Later
        // failures arrive through the listener callbacks.
        startCheckCondition();
        return true;
    }

    public boolean startUpgradeWithFile(UpdateInfo info, int mode, int type, boolean checkPhoneBattery) {
        logInfo(TAG, "startUpgradeWithFile mode:" + mode + ", mUpdateInfo:" + info, "");
        logInfo(TAG, "startUpgradeWithFile mEarbudStatus:" + mEarbudStatus, "");
        mProgressFrom = DeviceType.MOBILE_PHONE;

        // Readiness is checked first, and the phone-only check runs second only when
        // checkPhoneBattery is true.
        if (!isReadyForUpgrade(mControlInfo, mode)) {
            return false;
        }
        if(checkPhoneBattery && !isPhoneCanOta(mode)) {
            return false;
        }

        // The control info is filled only after both checks pass, so a rejected request leaves the
        // previous contents in place.
        String fileName = CommonUtils.getStringPref(mContext, "update_file_path",
                "", "update_info");
        mControlInfo.init(mEarbudStatus, info);
        mControlInfo.setUpgradeMode(mode);
        mControlInfo.setUpgradeType(type);
        mControlInfo.setFilePath(fileName);
        mControlInfo.setUpgradeStep("INITIALISATION");
        mControlInfo.setUpgradeFlag(4);
        mControlInfo.setUpgradeTarget(2);
        mControlInfo.setStartUpgradeTime(System.currentTimeMillis());

        // Runs verification before the hold is acquired. The hold is still taken even if
        // verification fails, and the error path releases it.
        startCheckCondition();

        // Held for at most 15 minutes (15 * 60000 = 900000 ms). The error, finish and
        // silent-finish paths release it.
        mLongTask.acquire(15 * 60_000L);//升级中，15分钟
        return true;
    }

    @Override
    public void stopInstall() {
        stopUpgrade();
    }

    /**
     * Asks the policy to stop with false, then clears the control info and resets the progress
     * source. mIsLoaclUpgrading is not changed here.
     */
    public void stopUpgrade() {
        logInfo(TAG, "stopUpgrade", "");
        mPolicy.stopUpgrade(false);
        mControlInfo.clear();
        mProgressFrom = DeviceType.MOBILE_PHONE;
    }

    @Override
    public void updateUpgradeProgress(int progress, DeviceType from) {
        logParams(TAG, "updateUpgradeProgress", new Pair2("progress", progress),
                new Pair2("from", from), new Pair2("mProgressFrom", mProgressFrom),
                new Pair2("mIsLocalUpgrading", mIsLoaclUpgrading), new Pair2("mIsReboot", mIsReboot));

        // Checks run in order: reboot, then source, then whether an install is running.
        if (mIsReboot) {
            logDebug(TAG, "updateUpgradeProgress", "ignored, mIsReboot=true");
            return;
        }

        // A mismatch is accepted only when it moves to the earphone with progress above 0. For
        // example, with the source MOBILE_PHONE, an EAR_PHONE update at 0 is dropped, while one at
        // 5 switches the source and is forwarded.
        if (mProgressFrom != from) {
            logInfoWithParams(TAG, "updateUpgradeProgress", "progress source changed",
                    new Pair2("oldSource", mProgressFrom),
                    new Pair2("newSource", from));
            if (from == DeviceType.EAR_PHONE && progress > 0) {
                mProgressFrom = from;
                logDebug(TAG, "updateUpgradeProgress", "switched to EAR_PHONE progress");
            } else {
                return;
            }
        }

        // Dropped outside an install, even after the source switch above has taken effect.
        if (!mIsLoaclUpgrading) {
            logDebug(TAG, "updateUpgradeProgress", "ignored, not in upgrading");
            return;
        }

        if (mInstallListener != null) {
            mInstallListener.updateInstallProgress(mEarbudStatus, progress, from);
        }
    }
}
