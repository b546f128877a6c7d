/*
 * Keeps one GAIA link over BR/EDR to a pair of earbuds, caches what they report, and runs firmware
 * update checks, downloads and installs. Events come in through three paths: Bluetooth broadcasts
 * reach mReceiver, the BR/EDR provider posts to ProviderHandler, and MainGaiaManager calls back
 * into mGaiaManagerListener. Each path updates the cached fields and passes changes on to the
 * remote IWeldeZoNotifier, the local listener interfaces and the binder getters. Two handlers
 * carry timed work: handler runs the upgrade retry, recovery and watchdog steps, and mHandler
 * (AdapterServiceHandler) runs reconnects, GAIA switch timeouts, prompts and simulated progress
 * ticks. An upgrade normally goes startUpgradeWithFile, getEarInfo, onEarInfoGet, startUpgradeExt,
 * then provider upgrade messages that end in handleUpgradeFinish or notifyUpdateError.
 */
package com.vivo.vivotwslibrary.service;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;
import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.bluetooth.TransportManager;
import com.qualcomm.qti.gaiaclient.core.data.DeviceInfo;
import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;
import com.qualcomm.qti.gaiaclient.core.gaia.GaiaProtocolClient;
import com.qualcomm.qti.gaiaclient.core.gaia.data.ApiVersion;
import com.qualcomm.qti.gaiaclient.core.gaia.data.GaiaVersion;
import com.qualcomm.qti.gaiaclient.core.subscribers.Publishers;
import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;
import com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers.DeviceInformationSubscriber;
import com.qualcomm.qti.gaiaclient.core.utils.BytesUtils;
import com.qualcomm.qti.libraries.ble.BLEUtils;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.qualcomm.qti.libraries.vmupgrade.VMUUtils;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.IWeldeZo;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.R;
import com.vivo.vivotwslibrary.data.Attribute;
import com.vivo.vivotwslibrary.data.BatteryInfo;
import com.vivo.vivotwslibrary.data.DoubleClickStartInfo;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;
import com.vivo.vivotwslibrary.data.VersionInfo;
import com.vivo.vivotwslibrary.gaincontrol.Utils;
import com.vivo.vivotwslibrary.gaincontrol.gaia.MainGaiaManager;
import com.vivo.vivotwslibrary.gaincontrol.receive.BluetoothStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.receive.BondStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.service.GAIABREDRProvider;
import com.vivo.vivotwslibrary.http.CheckUpdateTask;
import com.vivo.vivotwslibrary.http.DownloadTask;
import com.vivo.vivotwslibrary.utils.KeepAliveUtil;
import com.vivo.vivotwslibrary.utils.LocalThreadPool;
import com.vivo.vivotwslibrary.utils.PrefsUtils;
import com.vivo.vivotwslibrary.utils.PromptStrategy;
import com.vivo.vivotwslibrary.utils.VersionUtils;
import com.vivo.vivotwslibrary.utils.VivoDefs;
import com.vivo.vivotwslibrary.utils.VivoUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bound service that also receives bond-state and Bluetooth-state callbacks through the two
 * receiver listener interfaces it implements.
 * <p>
 * Background service that keeps the GAIA link to vendor earbuds, mirrors their state (battery,
 * versions, wear, button and noise settings) and runs earbud and box upgrades. State goes out
 * through IWeldeZoNotifier and the local listeners, and is exposed to clients through the IWeldeZo
 * binder.
 * <p>
 * Android service that caches the last known earbud, box and setting values and forwards setting
 * changes and information requests to MainGaiaManager. It listens for bond and Bluetooth state
 * changes.
 * <p>
 * Service that keeps TWS earbud state: peer addresses in preferences, the check, download and
 * upgrade flow, and settings passed on to MainGaiaManager. Listener callbacks run on whichever
 * thread calls the notify methods.
 * <p>
 * Service holding the single ear-bud session: profile connections, GAIA settings, update checks,
 * downloads and upgrade progress.
 */
public class TwsService extends Service implements BondStateReceiver.BondStateListener,
        BluetoothStateReceiver.BroadcastReceiverListener {

    // 设置为true用于打印日志
    public static final boolean DEBUG = true;

    private static final String TAG = "TwsService";

    /**
     * Codes posted on handler, whose switch keys on raw values, so each one runs the branch of the
     * same-valued code. 1 is UPGRADE_ERROR, 2 is the GET_EAR_INFO_MSG retry, 3 is
     * GET_EAR_VERSION_INFO, 4 is the RESET_UPGRADE_PROCESS watchdog and 5 is RECOVERY_MODE_ENTER.
     * 9 is the preparing timeout. 8 is RECOVERY_MODE_EXIT on handler, but MSG_SWITCH_GAIA_TIME_OUT
     * is posted on mHandler, where 8 is the failure branch for the GAIA switch during an upgrade.
     */
    private static final int MSG_UPGRADE_ERROR = 1;
    private static final int MSG_REQ_TIME_OUT = 2;
    private static final int MSG_CHECK_UPGRADE_STATE = 3;
    private static final int MSG_CHECK_INSTALL_VERSION = 4;
    private static final int MSG_CHECK_UPGRADE_MODE = 5;
    private static final int MSG_SWITCH_GAIA_TIME_OUT = 8;
    private static final int MSG_CHECK_EXIT_UPGRADE_PREPARE = 9;

    /**
     * handleProgressUpdate forwards only values below this bound. Because of that, 100 reaches
     * listeners only through handleUpgradeFinish, which turns a leftover 99 into 100.
     */
    private static final int PROCESS_NORMAL_END = 100;

    /**
     * All keys from here to TIME_STAMP_OF_DOWNLOAD_COMPLETE live in the preference file named by
     * KEY_FOR_UPDATE_INFO. clearUpdateFlag removes every one of them after a finished upgrade.
     * Several check methods read the same keys through string literals instead of these constants.
     */
    private static final String SHOW_FIND_VERSION_PREFIX = "find_version_already_prompt";
    private static final String SHOW_INSTALL_VERSION_PREFIX = "install_version_already_prompt";
    private static final String SHOW_DOWNLOAD_COMPLETE_PREFIX =
            "has_download_complete";   //更新包下载完成提示开关

    private static final String FIND_VERSION_COMPLETE = "has_new_version";  //判断有新版本开关
    private static final String UPGRADE_FILE_PATH = "update_file_path";  //升级完成后文件路径
    private static final String TIME_STAMP_OF_FIND_VERSION = "time_stamp_of_find_version";
    private static final String TIME_STAMP_OF_FIND_VERSION_PROMPT =
            "time_stamp_of_find_version_prompt";  //上次提示发现新版本的时间戳
    private static final String TIME_STAMP_OF_SHOW_DIFF_VERSION_NOTIFICATION =
            "time_stamp_of_show_diff_version_notification";  //上次提示版本变更的时间戳
    private static final String TIME_STAMP_OF_INSTALL_VERSION_PROMPT =
            "time_stamp_of_install_version_prompt";   //上次提示版本安装的时间戳
    private static final String TIME_STAMP_OF_INSTALL_VERSION_FORCE_SHOW =
            "time_stamp_of_install_version_force_show";      //强制更新时间戳
    private static final String TIME_STAMP_OF_DOWNLOAD_COMPLETE =
            "time_stamp_of_download_complete";

    /**
     * Name of the preference file that holds the update-prompt keys and the cached update info.
     * hasNewVersion and the prompt checks pass the same text as a literal.
     */
    private static final String KEY_FOR_UPDATE_INFO = "update_info";
    /**
     * Starts from DEBUG. Gates the provider's own debug logging (set in onCreate) and a few extra
     * log lines in onBind, onDestroy and handleMessageFromProvider.
     */
    private boolean mShowDebugLogs = DEBUG;

    /**
     * The finals here and below that have no initializer are blank finals, so Java requires every
     * constructor to assign each of them exactly once.
     */
    private final String KEY_CHLIDREN_MODE_ENABLE = "vivo_children_mode_enable";
    private final String ACTION_EARSTATUS_CHANGE = "com.android.vivo.tws.earstatus.change";
    private final String CURRENT_STATUS = "current_earbud_status";
    private final String CURRENT_WEAR_STATUS = "current_earbud_wear_status";
    private final String TWS_ENABLE = "persist.bluetooth.tws.enabled";
    private final String TWS_DEVICE_ADDRESS = "tws_device_address";
    private final String TWS_DEVICE_MODEL = "tws_device_model";
    private final String ACTION_BBKLOG_STATUS_CHANGE = "android.vivo.bbkVOSManager.action.CHANGED";
    private final int DIFF_BATTERT_OF_SWITCH = 10;
    private final int VALUE_BETWEEN_LEFT_AND_RIGHT_DOUBLE_CLICK = 0x10;
    /**
     * Preference key that holds mCurrentEarStatus. resetEarbudState writes it and
     * getCurrentEarStatus reads it, both through the same text literal.
     */
    public final String KEY_EARBUD_STATUS = "vivo_earbud_status";

    private final int UPGRADE_ERROR = 1;
    private final int ALL_EARPHONE_INBASE = 3;
    private final int GET_EAR_INFO_MSG = 2;
    private final int GET_EAR_VERSION_INFO = 3;
    private final int RESET_UPGRADE_PROCESS = 4;
    /**
     * RECOVERY_MODE_EXIT and PREPARING_UPGRADE_MSG are blank finals set to 8 and 9 in the
     * constructor. A blank final is not a compile-time constant, so it cannot be a case label,
     * which is why handler's switch matches these two with literals.
     */
    private final int RECOVERY_MODE_EXIT;
    private final int PREPARING_UPGRADE_MSG; // 准备升级
    /***********************以下为通讯相关*******************/
    private static int TRY_GET_EARINFO_COUNT_MAX = 3;
    /**
     * Delays between simulated progress ticks. 3000 ms applies when model/4 is from 4 to 6, and
     * 1500 ms when it is 7 or more. startFakePercentageTick and the 401 branch of
     * AdapterServiceHandler repeat these numbers as literals.
     */
    private static final int NEO_FAKE_PERCENTAGE_TIME = 3000;
    private static final int NEO_FAKE_PERCENTAGE_TIME_DPP2039 = 1500;
    /**
     * 15 * 60 * 1000 = 900000 ms, the upgrade watchdog span. startUpgradeExt,
     * handleAudioStateChanged and the keep-alive stop in startUpgrade all use this value as a
     * literal.
     */
    private static final long RESET_UPGRADE_PROCESS_TIMEOUT = 15 * 60 * 1000;

    private FitTestListener mFitTestListener;

    /**
     * Receives fit-test results. onEarFitTest posts the call to mHandler, so it runs on that
     * handler's Looper thread. The four values arrive in the order MainGaiaManager gives them:
     * err, leftGear, rightGear, bestGear.
     */
    public interface FitTestListener {
        void onFitTestCallback(int earModel, int resultLeft, int resultLeftMiddle, int resultRight);
    }

    // components
    private IWeldeZoNotifier weldeZoNotifier = null;
    /**
     * Created once in onCreate and registered with the GaiaProtocolClient singleton, so incoming
     * GAIA data is parsed here. Every setter and getInformation call goes through it and is
     * skipped while it is null.
     */
    private MainGaiaManager mGaiaManager;
    /**
     * Owns the RFCOMM link, the link state and the upgrade engine. getConnectionState,
     * isLocalUpgrading and isGaiaReady dereference it without a null check, so they need onCreate
     * to have run; getDevice does check for null.
     */
    private GAIABREDRProvider mGAIABREDRProvider;
    /**
     * Builder for the foreground notification. buildWorkingNotification fills it in on each
     * onStartCommand.
     */
    Notification.Builder mBuilder;
    private Context mContext;
    KeyguardManager mKeyguardManager;
    /* Update Info */
    private UpdateInfo mUpdateInfo;
    private CheckUpdateTask mUpdateTask;
    /**
     * Firmware image for the current upgrade, set through setUpgradeFile. startUpgradeExt and the
     * recovery restart read it. clearUpdateFlag dereferences it and deletes the file, so it must
     * be set before handleAllDeviceUpgradeFinish runs.
     */
    File mUpgradeFile;
    /* Update State */
    private int mUpgradeState;
    /**
     * Time of the last battery push to weldeZoNotifier. notifierBatteryChange advances it only
     * when a notifier is set. onRemoteBatteryResponse re-sends unchanged levels once more than
     * 3000 ms have passed since this time.
     */
    private long mLastRemoteBatteryTime = 0;
    /**
     * The Handler is created with the no-argument constructor during field initialisation, so it
     * is bound to the Looper of the thread that constructs the service.
     */
    private ProviderHandler mProviderHandler = new ProviderHandler(this);
    private ExecutorService mExecutor;
    /**
     * Last device passed to connectToDevice, stored before the null check, so it can become null.
     * The retry branch of onConnectionStateHasChanged reposts it. During an upgrade it is the
     * device whose profiles the receiver leaves alone.
     */
    private BluetoothDevice mTempDevice;
    /**
     * Device waiting to be connected once the current GAIA link is down. connectToDevice sets it
     * when a link is busy and clears it at the start of each call. onConnectionStateHasChanged
     * connects it when state 0 arrives with no retry pending.
     */
    private BluetoothDevice mReplaceDevice;
    /**
     * Each listener slot holds a single instance, and the matching setter replaces it. Callbacks
     * skip a slot that is null.
     */
    private OnDownloadStateChangedListener mDownloadStateChangedListener;
    private OnCheckUpdateStateChangedListener mCheckUpdateStateChangedListener;
    private OnCheckEarBudsDiffVersionListener mCheckEarBudsDiffVersionListener;
    private ProgressListener mProgressListener;
    private OnNoiseControlModelListener mOnNoiseControlModelListener;
    /**
     * Static handle to the running instance, set in onCreate and cleared in onDestroy.
     * mGaiaManagerListener.sendGAIAPacket, onBondStateChange, startUpgradeExt and
     * dataCollectByVcode read it.
     */
    private static TwsService sAdapterService = null;

    /**
     * Filled asynchronously by the A2DP profile proxy callback, so it stays null until that
     * callback has run. The profile helpers re-request the proxy when it is null.
     */
    private BluetoothA2dp mA2dpService;

    /**
     * Suffixes appended to the device address to build keys in the device_info preference file for
     * the long-press and noise-control settings.
     */
    private final static String TWS_LONG_PRESS_LEFT = "_long_press_left";
    private final static String TWS_LONG_PRESS_RIGHT = "_long_press_right";
    private final static String TWS_NOISE_CONTROL_MODEL = "nosie_control_model";
    private TelephonyManager mTelephonyManager;
    private ConnectivityManager mConnectivityManager;
    private PowerManager mPowerManager;
    /**
     * AdapterServiceHandler, bound to the constructing thread's Looper. It carries connect retries
     * (4), switch timeouts (5, 8), the no-network result (7), the GAIA check (9), the diff-version
     * prompt (11), the out-of-base alert (12) and progress ticks (401).
     */
    private final AdapterServiceHandler mHandler = new AdapterServiceHandler();
    private BatteryManager mBatteryManager;
    NotificationManager mNotifyManager;
    private BluetoothHeadset mHeadsetService;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Called only for command 560 responses, with the mode already mapped by
     * setNosiemodelFromEarResponse.
     */
    public interface OnNoiseControlModelListener {
        void onNoiseControlModelChange(int TheNoiseControlModelValue);
    }

    // status
    private boolean mGAIAFeatures[] = new boolean[5];
    /**
     * Derived from battery reports: it becomes false whenever either earbud level is -1. A change
     * re-queries device information, and the value also gates handleGaiaSwitch and the
     * diff-version checks.
     */
    private boolean mHasTwoEarbud = true;
    private int mLeftEarBudBattery = -1; //左耳机电量
    private int mRightEarBudBattery = -1; //右耳机电量
    private int mBoxBattery = -1;
    /**
     * Bit mask as checkEarbudBattery reads it: 1 means the left earbud is charging, 2 the right
     * and 4 the box. isCharging reports true for any value of 1 or more.
     */
    private int mChargingState = 0;
    /**
     * Defaults for the double-click setting. Right-side values sit 0x10 above left-side ones. That
     * is why setDoubleClickStart treats types above 6 as right-side, and why
     * setDoubleClickStartRight accepts up to 22 (6 + 16).
     */
    private int mLeftDoubleClickFunc = 0x00;
    private int mRightDoubleClickFunc = 0x10;
    /**
     * Long-press defaults. They are overwritten by onLongPressResponse and sent as a pair by
     * setLongPressLeft and setLongPressRight.
     */
    private int mLeftLongPressFunc = 11;
    private int mRightLongPressFunc = 11;
    private int mAudioEffectConf = 0;
    private int mWearMonitorConf = 1;
    private int mMicConf = 0;
    /**
     * 255 is the value before any report. resetEarbudState sets 0, not 255.
     */
    private int mAOVConf = 255;
    private int mVolumeAdjustConf = 0x3;
    private int mLeftEarBudSoftVersion = 65535; //左耳机版本
    private int mLeftEarBudHardVersion = 255;
    private int mRightEarBudSoftVersion = 65535;  //右耳机版本
    private int mRightEarBudHardVersion = 255;
    /**
     * 65535 and 255 mark versions not yet reported. getEarBudSoftwareVersion returns an empty
     * string when the smaller of the two earbud software versions is 0xFFFF.
     */
    private int mBoxSoftVersion = 65535;
    private int mBoxHardVersion = 255;
    private int mRssi = 0;
    private int mAutoPlayConf = 1;
    private int mANCModeConf = 0;
    /**
     * Set by onEarStatusChange. 2 means every present earbud is in the case, 1 means no such case
     * holds but at least one wear bit is set, and 0 means neither. resetEarbudState persists it as
     * 0.
     */
    private int mCurrentEarStatus = 0;
    /**
     * Wear bits taken from the ear-status word after shifting out its two in-base bits.
     */
    private int mEarphoneWearStatus = 0;
    /**
     * In-base bits: bit 0 is the left earbud and bit 1 the right, as isAllEarphoneInbase and
     * isEarphoneInbase test them.
     */
    private int mEarphoneInBaseStatus = 0;
    private int mEarNoiseModel = 4; // 耳机当前的降噪模式
    private int mEarReduceNoiseModel = 4;

    private int mVercode = 0; //新升级包版本
    /**
     * Purpose of the pending ear-info request, using PURGETEARINFO values. onEarInfoGet continues
     * into an upgrade only when this is 2 (UPGRADE) and updateFlag is above 0.
     */
    private int purGetEarInfo = 1;
    /**
     * Set to null when the link drops for good and recreated on the next connect. Readers such as
     * fillEarModelInfoWithModel and getEarInfo check it for null.
     */
    private EarInfo mEarInfo = new EarInfo();
    private boolean isSwitchForGaia = false; // switch gaia flag
    private boolean isSwitchGaiaForUpgrade = false; // 用于切换 GAIA 通道为更新服务的标志。
    private boolean isGetAllInfo = false; // Flag to check whether we get all the status info

    /**
     * ConcurrentHashMap rejects null keys and values, so both the address and the state must be
     * non-null.
     * <p>
     * Keyed by device address and holds the last reported GAIA connection state.
     */
    private ConcurrentHashMap<String,Boolean> mGaiaConnectStateMap = new ConcurrentHashMap<>();
    /**
     * Plain list, iterated on every profile connection broadcast and on Bluetooth on/off.
     * addBluetoothStateChangedCallback does not check for duplicates, so the same callback can be
     * registered twice.
     */
    private ArrayList<OnBluetoothStateChangedCallback> mBluetoothStateChangedCallbacks = new ArrayList<>();

    /**
     * Whether the earbud carrying the GAIA link is in the case. It is read from bit 0 for devices
     * whose address ends in an odd character and from bit 1 otherwise. checkEarbudBattery uses it
     * for the box test.
     */
    private boolean gaiaDeviceIsInBase = false;

    // 是否取消低电量通知
    private boolean mCancelLowBatteryNotify;
    /**
     * -1 means no low earbud level is recorded. checkEarbudBattery records the first level at or
     * below 10 and moves it only on an exact 5-point drop: 10 then 5 updates it, 10 then 6 does
     * not. Any level above 10 resets it to -1.
     */
    private int mLastLowBatteryNotifyValue = -1;

    private static final String BOX_OTA_HISTORY = "box_ota_history";
    private static final int BOX_SUPPORT_DATA_COLLECT_VERSION = 156;
    private int mBusyState = 0;
    private AlertDialog mUpdateDialog = null;

    private static final int BUSY_FOR_NOTHING = 0;
    private static final int BUSY_FOR_BOX_UPDATE = 1;
    private boolean mSwitchGaiaForBoxFlag = false;
    private String mBoxOtaFilePath = "";
    private String mBoxOtaMD5 = "";
    /**
     * Box serial number from the hardware status response. tryUploadBoxStatusToServer falls back
     * to the device address while it is empty.
     */
    private String mSerialNumber = "";
    /**
     * Both UUIDs end with the same suffix, and checkVendorUUID matches on that suffix alone, so a
     * device that advertises either one counts as a vendor device.
     */
    private static final String QCOM_UUID = "0000eb03-d102-11e1-9b23-00025b00a5a5";
    private static final String VIVO_UUID = "8486eb03-d102-11e1-9b23-00025b00a5a5";

    /**
     * Box button, Type-C and light states. They stay -1 until onRemoteBoxHardwareStatusResponse
     * fills them, then they are saved as strings.
     */
    private int mButtonState = -1;
    private int mTypecState = -1;
    private int mLightstate = -1;

    /**
     * Retry budget for GAIA connects. connectToDevice and onConnectionStateHasChanged double it to
     * 12 (MAX_RETRY_CONNECT_COUNT_UPGRADE) while an upgrade is running.
     */
    private static final int MAX_RETRY_CONNECT_COUNT = 6;
    /**
     * Both receivers call back into this service through the listener interfaces it implements.
     * They are registered in onCreate and unregistered in onDestroy.
     */
    private final BondStateReceiver mBondStateReceiver = new BondStateReceiver(this);
    private final BluetoothStateReceiver mBluetoothStateReceiver = new BluetoothStateReceiver(this);

    /**
     * Holds the service only weakly, so messages still queued by the provider do not keep a
     * collected service alive. A message that arrives after collection is dropped.
     */
    private static class ProviderHandler extends Handler {

        final WeakReference<TwsService> mmReference;

        ProviderHandler(TwsService twsService) {
            mmReference = new WeakReference<TwsService>(twsService);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the service has been garbage collected; the message is then ignored.
            TwsService twsService = mmReference.get();
            if (twsService != null) {
                twsService.handleMessageFromProvider(msg);
            }
        }
    }

    /**
     * Versions from before the upgrade, used in result reports. 0 means unset, so the first
     * version response fills them and later responses leave them alone until stopUpgrade or a
     * finished upgrade zeroes them.
     */
    private int mLeftEarbudOldVersion = 0;
    private int mRightEarbudOldVersion = 0;
    /**
     * Static, so registrations outlive any one service instance. Changes go through the
     * synchronized static AddListener and RemoveListener.
     */
    private static ArrayList<AttributeNotificationListener> mCallBacks = new ArrayList<>();
    private static final String IS_SUPPORT_AOV = "tws_is_support_aov";

    /**
     * Local callback contract for attribute changes. The getters and the notifier carry the same
     * values.
     */
    public interface AttributeNotificationListener {

        void onRemoteInfoReceive(boolean getInfoResult);

        void OnANCConfChange(int ancValue);

        void OnAOVConfChange(int aovValue);

        void OnVolumeAdustConfChange(int volumeAdjustValue);

        void OnBatteryLevelChange(BatteryInfo batteryInfo);

        void OnDoubleClickSetChange(DoubleClickStartInfo doubleClickStartInfo);

        void OnChargeStateChange(boolean chargestate);

        void OnRssiChange(int rssi);

        void OnAutoPlayConfChange(int autoPlayConf);

        void OnWearMonitorConfChange(int wearMonitorConf);

        void OnMicConfChange(int micMode);

        void OnVersionNotify(VersionInfo versionInfo);
    }


    private static final int CHECK_BOX_UPDATE_TIMEOUT = 301;
    private static final int CONNECT_RIGHT_DEVICE_FOR_BOX_TIMEOUT = 302;


    /**
     * Codes posted to mHandler on screen-on and Bluetooth-on (204) and on screen-off and
     * Bluetooth-off (205). The delay constant beside them is not read by the code.
     */
    private static final int TWS_SCAN_START_TIME_DELAY = (3 * 1000);
    private static final int TWS_SCAN_START = 204;
    private static final int TWS_SCAN_STOP = 205;

    /**
     * 6000 ms delay before the diff-version prompt. checkEarbudVersion uses the same value as a
     * literal.
     */
    private static final long SHOW_DIFF_VERSION_DELAY_TIME = 6 * 1000;
    /**
     * 240000 ms between keep-alive calls. mKeepAliveRunnable uses the same value as a literal.
     */
    private static final long KEEP_ALIVE_INTERVAL = 4 * 60 * 1000;
    /**
     * 20 percent minimums. checkStateForEarbudsUpgrade and isReadyForUpgrade compare against the
     * literal 20 for the phone and the earbuds.
     */
    private static final int UPGRADE_MIN_EARBUD_BATTERY = 20;
    private static final int UPGRADE_MIN_BOX_BATTERY = 20;
    private static final int UPGRADE_MIN_PHONE_BATTERY = 20;
    /**
     * Set to 1 in the constructor. startUpgradeExt arms the recovery check only while
     * mRecoveryTimes is below 1, and startUpgradeWithFile resets the count, so recovery runs at
     * most once per upgrade request.
     */
    private final int MAX_RECOVERY_TIMES;
    private static final int BOX_UPLOAD_EARBUD_BATTERY = 20;
    private static final int BOX_UPLOAD_PHONE_BATTERY = 20;
    private static final int ADVANCED_AOV_BASE_VERSION = 10900; // 高级AOV
    /**
     * The simulated progress jumps to this value on its first tick. A VALIDATION step starts the
     * ticker only when real progress is at or below it.
     */
    private static final int NEO_FAKE_PERCENTAGE = 70; // 模拟数值
    private static final int NEO_FAKE_PERCENTAGE_TICK_MSG = 401;
    /**
     * Previous and latest box software versions, kept in the box_information preferences. Example:
     * stored 90/100 and a report of 105 give 100/105. A stored base of 0 or less makes both equal
     * to the reported version.
     */
    private int mBaseVersion =  -1;
    private int mUpVersion =  -1;
    /**
     * Starts at -1 and is not updated by any method here.
     */
    private int mErrorState =  -1;
    private boolean isDownloading = false; // 是否正在下载
    private boolean isUpgrading = false; // 是否正在升级
    private boolean isWaitingForUpgrade = false; // 等待升级

    private static final int CHLIDREN_MODE_CHANGE = 206;
    private static final long SHOW_OR_DISMISS_STOP_ALERT_DELAY_TIME = 500;

    /**
     * Records whether the last download was started as an automatic Wi-Fi download, as passed to
     * triggerDownloadUpdadeForEarPhone.
     */
    private boolean mIsWifiAutoDownload = false; // if wifi automatically download
    /**
     * Last download progress, -1 when no download is running. Download success or failure resets
     * it.
     */
    private int mDownloadProgress =  -1; // downloading progress
    /**
     * Tracks the check/download phase. The notifyCheckUpdate methods use it to drop results while
     * a download is running.
     */
    private VivoUpdateStateInfo mVivoUpdateStateInfo = new VivoUpdateStateInfo(this);
    /**
     * Re-arms itself every 240000 ms while isUpgrading is true. Once the flag is false it calls
     * stopKeepAlive, so the loop ends by itself after an upgrade finishes or fails.
     */
    private final Runnable mKeepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            // onDestroy sets the handler to null, so a tick that runs after destruction only logs.
            if (mKeepAliveHandler != null && mContext != null) {
                if (isUpgrading) {
                    boolean result = KeepAliveUtil.startKeepAlive(mContext);
                    VOSManager.d("TwsService", "KeepAliveOperation: " + result);
                    mKeepAliveHandler.postDelayed(this, 240000L);
                } else {
                    stopKeepAlive();
                }
            } else {
                VOSManager.d("TwsService", "KeepAliveOperation: mKeepAliveHandler=" +  mKeepAliveHandler + "mContext=" + mContext);
            }
        }
    };
    /**
     * Removes pending keep-alive ticks before stopping, so a queued start cannot run after the
     * stop. It is also posted with a 15-minute delay by startUpgrade.
     */
    private final Runnable mStopKeepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            if (mKeepAliveHandler != null) {
                mKeepAliveHandler.removeCallbacks(mKeepAliveRunnable);
                // Short-circuits to false when there is no context, so KeepAliveUtil is not called
                // with null.
                boolean result = mContext != null && KeepAliveUtil.stopKeepAlive(mContext);
                VOSManager.d("TwsService", "StopKeepAliveOperation: " + result);
            } else {
                VOSManager.d("TwsService", "StopKeepAliveOperation: mKeepAliveHandler=null, mContext=" + mContext);
            }
        }
    };
    /**
     * Set to null in onDestroy. startUpgrade recreates it when it is null, and both runnables
     * check it for null.
     */
    private Handler mKeepAliveHandler = new Handler();
    /**
     * Registered in onCreate for profile connection, audio state, ACL and box low-battery actions.
     * The first if-chain passes profile changes to the callbacks; the second chain handles GAIA
     * follow-up per action.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            VOSManager.d("TwsService", "onReceive: " + action);
            // SCO audio changes pause or abort an upgrade in handleAudioStateChanged.
            if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                handleAudioStateChanged(intent);
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action) ||
                    BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing EXTRA_STATE counts as disconnected, so such an intent never starts a
                // GAIA connect.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                for (OnBluetoothStateChangedCallback callback : mBluetoothStateChangedCallbacks){
                    callback.onBluetoothProfileStateChanged(action,state,device);
                }
            }
            // Second, independent chain: the profile actions already given to the callbacks above
            // are matched again here so GAIA can follow the profile connection.
            if(TextUtils.equals(Intent.ACTION_SCREEN_ON,action)){
                Message msg = mHandler.obtainMessage(204);
                mHandler.sendMessage(msg);
            }else if (TextUtils.equals(Intent.ACTION_SCREEN_OFF,action)){
                Message msg = mHandler.obtainMessage(205);
                mHandler.sendMessage(msg);
            }else if (TextUtils.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED,action)) {
                // An A2DP connect by a vendor device, one with a stored peer or the vendor UUID,
                // may move the GAIA link to it.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                VOSManager.d("TwsService", "onReceive: uuid = " + checkVendorUUID(device));
                if (device != null && isVendorDevice(device)) {
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    if (state == BluetoothProfile.STATE_CONNECTED) {

                        // Skips the device when it is the stored peer of the earbud that already
                        // holds GAIA and that link is not fully down, so the second earbud of a
                        // pair does not take the link over.
                        if (getDevice() != null && device.getAddress().equals(VivoUtils.getTwsPlusPeerAddress(getDevice())) && getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
                            VOSManager.d("TwsService", "onReceive: connect to same device");
                            return;
                        }

                        // Outside an upgrade, any connected vendor device becomes the GAIA target.
                        // connectToDevice queues a switch when another link is up.
                        if(!isLocalUpgrading()){
                            VOSManager.d("TwsService","onReceive BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED , !isLocalUpgrading()");
                            connectToDevice(device);
                        }

                        // During an upgrade the link stays on mTempDevice. A different device that
                        // is not TWS+ has its A2DP connection dropped; TWS+ devices are left
                        // alone.
                        if (isLocalUpgrading() && mTempDevice != null) {
                            if (VivoUtils.isTwsPlusDevice(device)) {
                                return;
                            }
                            if (!mTempDevice.getAddress().equalsIgnoreCase(device.getAddress())) {
                                //如果ACL和GAIA连接的设备不一样，要关闭耳机升级没必要的A2DP连接
                                VOSManager.d("TwsService", "ACL and GAIA are not connect to same device, disconnect a2dp");
                                if (mA2dpService != null) {
                                    disConnectA2dp(device);
                                }
                            }
                        }
                    }
                }
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Same rules as the A2DP branch, applied to the headset profile, with the headset
                // connection dropped instead.
                if (device != null && isVendorDevice(device)) {
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        if (getDevice() != null && device.getAddress().equals(VivoUtils.getTwsPlusPeerAddress(getDevice())) && getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
                                VOSManager.d("TwsService","onReceive: connect to same device ");
                                return;
                        }
                        if(!isLocalUpgrading()){
                            VOSManager.d("TwsService","onReceive BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED , !isLocalUpgrading()");
                            connectToDevice(device);
                        }
                        if (isLocalUpgrading() && mTempDevice != null) {
                            if (VivoUtils.isTwsPlusDevice(device)) {
                                return;
                            }
                            if (!mTempDevice.getAddress().equalsIgnoreCase(device.getAddress())) {
                                //如果ACL和GAIA连接的设备不一样，要关闭耳机升级没必要的headset连接
                                VOSManager.d("TwsService","ACL and GAIA are not connect to same device, disconnect headset");
                                if (mHeadsetService != null) {
                                    disConnectHeadset(device);
                                }
                            }
                        }
                    }
                }

            } else if (!ACTION_BBKLOG_STATUS_CHANGE.equals(action)){
                // An ACL connect by a vendor device is passed to dataCollect with a connect flag
                // and the device string.
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null && isVendorDevice(device)) {
                        HashMap<String, String> dataMap = new HashMap<>();
                        dataMap.put("TWS_connect", "1");
                        dataMap.put("TWS_device", device.toString());
                        dataCollect(268, "2682", dataMap);
                    }
                } else if ("box_low_battery_action_click".equals(action) || "box_low_battery_action_dismiss".equals(action)) {
                    // After a click or dismiss on the box low-battery notice, no further notice is
                    // wanted until checkEarbudBattery sees the box no longer low or charging, or
                    // handleGaiaConnect resets the flag.
                    mCancelLowBatteryNotify = true;
                } else if ("box_low_battery_action_test".equals(action)) {
                    // The test action runs the battery check at once, with the cached levels.
                    checkEarbudBattery();
                }
            }
        }
    };
    /**
     * Raw model value from the version response, -1 until known. Code groups it by model/4: 0
     * selects the per-ear left/right upgrade flags, values above 0 use the combined flag 4, and 4
     * to 6 or 7 and above pick the tick speed.
     */
    private int mModel = -1;
    private MainGaiaManager.MainGaiaManagerListener mGaiaManagerListener = new MainGaiaManager.MainGaiaManagerListener() {
        @Override
        public boolean sendGAIAPacket(byte[] value) {

            // Sends through the static instance, not the enclosing one, so the call returns false
            // once the service has been cleared in onDestroy.
            if (TwsService.sAdapterService != null) {
                return TwsService.sAdapterService.sendGAIAPacket(value);
            } else {
                return false;
            }
        }

        @Override
        public void onInformationNotSupported(int informationType) {
        }

        @Override
        public void onFeatureSupported(int feature) {
            // Records feature indices 0 to 4 and ignores any other value. getGAIAFeatures replays
            // the recorded flags through this same method.
            switch (feature) {
                case 0:
                    mGAIAFeatures[0] = true;
                    break;
                case 1:
                    mGAIAFeatures[1] = true;
                    break;
                case 2:
                    mGAIAFeatures[2] = true;
                    break;
                case 3:
                    mGAIAFeatures[3] = true;
                    break;
                case 4:
                    mGAIAFeatures[4] = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onChargerConnected(boolean isConnected) {
        }

        @Override
        public void onGetLedControl(boolean isLEDReactiveAfterPacket) {
        }

        @Override
        public void onRemoteBatteryResponse(int leftLevel, int rightLevel, int boxLevel, int chargingState) {
            // -1 on either side means that earbud is absent. Example: left 80, right -1 and box 60
            // describe a single earbud, so isTwoEarbud becomes false.
            boolean isTwoEarbud = true;
            if (leftLevel == -1 || rightLevel == -1){
                isTwoEarbud = false;
            }
            VOSManager.d("TwsService", "onRemoteBatteryResponse: leftBattery " + leftLevel +
                    " rightBattery " + rightLevel + " BoxBattery " + boxLevel +
                    " ChargingState " + chargingState + " mChargingState " + mChargingState +
                    " mHasTwoEarbud " + mHasTwoEarbud + " isTwoEarbud " + isTwoEarbud);
            // A change between one and two earbuds re-queries device information, because settings
            // depend on which earbuds are present.
            if (mHasTwoEarbud != isTwoEarbud){
                mHasTwoEarbud = isTwoEarbud;
                getInformationFromDevice();
            }
            if (mChargingState != chargingState) {
                mChargingState = chargingState;
            }
            // Only a change in any of the three levels triggers a notify. handleGaiaSwitch runs
            // first, while the new levels are already stored.
            if (mLeftEarBudBattery != leftLevel || mRightEarBudBattery != rightLevel || mBoxBattery != boxLevel) {
                mLeftEarBudBattery = leftLevel;
                mRightEarBudBattery = rightLevel;
                mBoxBattery = boxLevel;

                handleGaiaSwitch();

                notifierBatteryChange(mLeftEarBudBattery, mRightEarBudBattery, mBoxBattery, mChargingState);

            }
            // Heartbeat: unchanged levels are re-sent when the last push was more than 3 s ago. A
            // change just above has already refreshed the timestamp when a notifier exists, so the
            // same values are not pushed twice.
            if (System.currentTimeMillis() - mLastRemoteBatteryTime > 3 * 1000) {
                notifierBatteryChange(mLeftEarBudBattery, mRightEarBudBattery, mBoxBattery, mChargingState);
            }
            // Runs on every report so the low-battery record and the box notice flag follow the
            // newest values.
            checkEarbudBattery();
        }

        @Override
        public void onRemoteRssiResponse(int rssi) {
            VOSManager.d("TwsService", "onRemoteRssiResponse: Rssi: " + rssi);
            // The notifier hears about RSSI only when the value changes. Failures of the remote
            // call are swallowed.
            if (mRssi != rssi) {
                mRssi = rssi;
                try {
                    if (weldeZoNotifier != null){
                        weldeZoNotifier.onRssiChange(rssi);
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onRemoteVersionResponse(int leftSwVersion, int leftHwVersion, int rightSwVersion,
                                            int rightHwVersion, int model, int boxSwVersion, int boxHwVersion) {
            VOSManager.d("TwsService", "onRemoteVersionResponse:" + "版本信息 :" + leftSwVersion + " " + leftHwVersion +
                            " " + rightSwVersion + " " + rightHwVersion + " " + model + " " +
                            boxSwVersion + " " + boxHwVersion + " " + updateTarget + " " +
                            mIsRecoveryMode + " " + VOSManager.getAddressSuffix(getDevice())
                    );
            mModel = model;
            mLeftEarBudSoftVersion = leftSwVersion;
            mRightEarBudSoftVersion = rightSwVersion;
            // The old versions are kept from the first report and not replaced by later reports
            // during an upgrade.
            mLeftEarbudOldVersion = mLeftEarbudOldVersion == 0 ? leftSwVersion : mLeftEarbudOldVersion;
            mRightEarbudOldVersion = mRightEarbudOldVersion == 0 ? rightSwVersion : mRightEarbudOldVersion;
            mLeftEarBudHardVersion = leftHwVersion;
            mRightEarBudHardVersion = rightHwVersion;
            mBoxSoftVersion = boxSwVersion;
            mBoxHardVersion = boxHwVersion;
            // For model/4 == 0 pairs, a version reply during an upgrade is how the service learns
            // that an earbud finished. checkUpgradeFinish works out which sides still trail
            // mVercode.
            if (updateTarget != 0 && isTws1Device()) {
                checkUpgradeFinish();
            }

            // Two earbuds on equal versions cancel a pending diff-version prompt (message 11) and
            // tell the listener to withdraw any prompt already shown.
            if (mHasTwoEarbud && mLeftEarBudSoftVersion == mRightEarBudSoftVersion) {
                VOSManager.i("TwsService", "onRemoteVersionResponse remove SHOW_DIFF_VERSION_MSG, mHasTwoEarbud=" + mHasTwoEarbud);
                mHandler.removeMessages(SHOW_DIFF_VERSION_MSG);
                if (mCheckEarBudsDiffVersionListener != null) {
                    mCheckEarBudsDiffVersionListener.onCancelDiffVersionNotify();
                }
            }

            fillEarModelInfoWithModel(mEarInfo, mModel);
            if (weldeZoNotifier != null) {
                try {
                    weldeZoNotifier.onVersionNotify(leftSwVersion, leftHwVersion, rightSwVersion, rightHwVersion);
                    if (getDevice() != null) {
                        weldeZoNotifier.onDeviceModelNotify(getDevice().getAddress(), getTwsPeerAddress(getDevice()), model);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The field may have been set to null by a disconnect. In that case
            // fillEarModelInfoWithModel skipped it above, and the fresh object gets no model
            // string on this call.
            if (mEarInfo == null) {
                mEarInfo = new EarInfo();
            }
            mEarInfo.setLeftSw(String.valueOf(mLeftEarBudSoftVersion));
            mEarInfo.setRightSw(String.valueOf(mRightEarBudSoftVersion));
            mEarInfo.setBoxSw(String.valueOf(mBoxSoftVersion));

            // Box version history. Example: stored 90/100 and a report of 105 gives 100/105, while
            // a report of 100 leaves 90/100. Nothing is written unless both values are positive.
            mBaseVersion = PrefsUtils.getInt(mContext, "box_software", 0, "box_information");
            mUpVersion = PrefsUtils.getInt(mContext, "box_up_software", 0, "box_information");
            if (mBaseVersion <= 0) {
                mBaseVersion = mBoxSoftVersion;
                mUpVersion = mBoxSoftVersion;
            } else if (mBoxSoftVersion > mUpVersion) {
                mBaseVersion = mUpVersion;
                mUpVersion = mBoxSoftVersion;
            }

            if (mBaseVersion > 0 && mUpVersion > 0) {
                PrefsUtils.putInt(mContext, "box_software", mBaseVersion, "box_information");
                PrefsUtils.putInt(mContext, "box_up_software", mUpVersion, "box_information");
            }
            // Outside an upgrade, requests information type 20 after every version reply.
            triggerCollectBoxStatusData();

        }

        @Override
        public void onANCResponse(int data) {
            VOSManager.d("TwsService", "onANCResponse:ANC开关状态：" + Attribute.SwitchSetToString(data));
            if (mANCModeConf != data) {
                mANCModeConf = data;
            }
            // The notifier hears every ANC response, changed or not. Remote failures are
            // swallowed.
            try {
                if (weldeZoNotifier != null){
                    weldeZoNotifier.onANCConfChange(data);
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void onAutoPlayResponse(int data) {
            VOSManager.d("TwsService", "onAutoPlayResponse:自动播放暂停：" + Attribute.SwitchSetToString(data));
            if (mAutoPlayConf != data) {
                mAutoPlayConf = data;
            }

            try {
                if (weldeZoNotifier != null){
                    weldeZoNotifier.onAutoPlayConfChange(data);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onEarStatusChange(int status) {
            // Ear status is interpreted against the GAIA device's address, so it is ignored while
            // no device is set.
            if (getDevice() == null) {
                VOSManager.d("TwsService","onEarStatusChange==>getDevice is null");
                return;
            }

            VOSManager.d("TwsService","onEarStatusChange, mHasTwoEarbud = " + mHasTwoEarbud + ", earStatus = " + status);

            // Example with two earbuds: status 0b0111 has both low bits set, giving 2. Status
            // 0b0100 has no in-base bits but a wear bit, giving 1. With a single earbud, any
            // in-base bit is enough for 2.
            if (mHasTwoEarbud && (status & 0x3) == 0x3){
                mCurrentEarStatus = 2;
            } else if (!mHasTwoEarbud && (status & 0x3) != 0) {
                mCurrentEarStatus = 2;
            } else if ((status & 0xc) != 0){
                mCurrentEarStatus = 1;
            } else {
                mCurrentEarStatus = 0;
            }

            int inBaseState;
            int inEarState;
            // Devices whose address ends in an odd character are treated as the left earbud (see
            // updateEarInfoAddr), so bit 0 describes the GAIA device itself; otherwise bit 1 does.
            if (VersionUtils.isOddAddressByLastChar(getDevice().getAddress())) {
                gaiaDeviceIsInBase = (status & 1) != 0;
            } else {
                gaiaDeviceIsInBase = (status & 2) != 0;
            }
            getInformation(10);
            // Example: status 0b1001 gives inBase 1 (left in the case) and inEar 2 after the shift
            // by two.
            inBaseState = status & 0x3;
            inEarState = status >> 2;

            VOSManager.d("TwsService","onEarStatusChange: inbase state = " + inBaseState + " inear state = " + inEarState);

            // Only real changes call the handlers. The in-base handler schedules the out-of-base
            // alert during an upgrade.
            if (mEarphoneWearStatus != inEarState) {
                handleEarphoneWearStateChange(inEarState);
            }
            if (mEarphoneInBaseStatus != inBaseState) {
                handleEarphoneInbaseStateChange(inBaseState);
            }
        }

        @Override
        public void onTranslationModeChange(int status) {
            VOSManager.d("TwsService", "translation status = " + status);
            try {
                // Opens the translation screen through a URI intent with a new-task flag, because
                // a service has no task of its own. ActivityNotFoundException is logged when
                // nothing handles the URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("agent://translate?which_tab=1");
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", 1007);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                VOSManager.e("TwsService", "Activity not found for translation mode", e);
            }
        }

        @Override
        public void onGaiaConnected() {
            VOSManager.d("TwsService", "GAIA Actually connect success!!!");
            handleGaiaConnect();
        }

        @Override
        public void onGetBatteryLevel(int batteryLevel) {
        }

        @Override
        public void onRemoteInfoReceiveResponse() {
            VOSManager.d("TwsService","onRemoteInfoReceiveResponse");
            // All requested information has arrived, so the diff-version check can run with
            // current versions.
            isGetAllInfo = true;
            handleDeviceGaiaConnect();
        }

        @Override
        public void onGetAPIVersion(int major, int minor, int patch) {
        }

        @Override
        public void onGetRSSILevel(int rssiLevel) {
        }

        @Override
        public void onReceivePeerAddress(String address) {
            VOSManager.d("TwsService","onReceivePeerAddress peer = " + VOSManager.getAddressSuffix(address));
            // An empty or all-zero peer address is ignored, so no pairing entry is written for it.
            if (!TextUtils.isEmpty(address) && !TextUtils.equals("00:00:00:00:00:00", address)) {
                if (getDevice() == null) {
                    VOSManager.e("TwsService","onReceivePeerAddress getDevice() == null");
                    return;
                }
                // Writes the pairing in both directions through setLocalTwsAddress, then refreshes
                // the left and right MACs in mEarInfo. A peer equal to the device's own address is
                // not written.
                if (!address.equalsIgnoreCase(getDevice().getAddress())) {
                    setLocalTwsAddress(getDevice().getAddress(), address);
                }
                updateEarInfoAddr();
            } else {
                VOSManager.d("TwsService","onReceivePeerAddress , address == " + VOSManager.getAddressSuffix(address));
            }
        }

        @Override
        public void onPlatformAndProjectReponse(String platform, String project) {
            VOSManager.d("TwsService","onPlatformAndProjectReponse " + platform + " " + project);
            if (mEarInfo == null) {
                mEarInfo = new EarInfo();
            }
            mEarInfo.setPlatform(platform);
            mEarInfo.setProject(project);
        }

        @Override
        public void onEarMonitorResponse(int data) {
            VOSManager.d("TwsService", "onEarMonitorResponse: 人耳检测：" + Attribute.SwitchSetToString(data));
            if (mWearMonitorConf != data) {
                mWearMonitorConf = data;
            }
            try {
                if (weldeZoNotifier != null){
                    weldeZoNotifier.onWearMonitorConfChange(data);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onMicResponse(int data) {
            VOSManager.d("TwsService", "onMicResponse: 麦克风：" + Attribute.MICStateToString(data));
            if (mMicConf != data) {
                mMicConf = data;
            }
            try {
                if (weldeZoNotifier != null){
                    weldeZoNotifier.onMicConfChange(data);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onVolumeAdjustResponse(int data) {
            VOSManager.d("TwsService", "onVolumeAdjustResponse: 音量调节设置：" + Attribute.VolumeAdjustSetToString(data));
            if (mVolumeAdjustConf != data) {
                mVolumeAdjustConf = data;
            }
            try {
                PrefsUtils.putInt(mContext, getDevice().getAddress() + "_volume_adjust", data,"device_info");
                if (weldeZoNotifier != null){
                    weldeZoNotifier.onVolumeAdustConfChange(data);
                }
            } catch (Exception e) {
                VOSManager.e("TwsService", "onVolumeAdjustResponse:" + Attribute.VolumeAdjustSetToString(data), e);
            }
        }

        @Override
        public void onDoubleClickStartResponse(int left, int right) {
            VOSManager.d("TwsService", "onDoubleClickStartResponse: 左耳:" + Attribute.DoubleClickFuncToString(left) +
                    " 右耳:" + Attribute.DoubleClickFuncToString(right));
            if (mLeftDoubleClickFunc != left || mRightDoubleClickFunc != right) {
                mLeftDoubleClickFunc = left;
                mRightDoubleClickFunc = right;
            }
            // Persisted per address in device_info, so the values remain available after the link
            // drops.
            if (getDevice() != null) {
                PrefsUtils.putInt(mContext, getDevice().getAddress() + "_double_click_start_right", right,"device_info");
                PrefsUtils.putInt(mContext, getDevice().getAddress() + "_double_click_start_left", left,"device_info");
            }
            try {
                if (weldeZoNotifier != null){
                    weldeZoNotifier.onDoubleClickSetChange(left, right);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onLongPressResponse(int left, int right) {
            VOSManager.d("TwsService","onLongPressResponse leftValue = " + left + " ,rightValue = " + right);
            if (mLeftLongPressFunc != left || mRightLongPressFunc != right) {
                mLeftLongPressFunc = left;
                mRightLongPressFunc = right;
            }
            if (getDevice() != null) {
                PrefsUtils.putInt(mContext, getDevice().getAddress() + "_long_press_right", right,"device_info");
                PrefsUtils.putInt(mContext, getDevice().getAddress() + "_long_press_left", left,"device_info");
            }
            if (weldeZoNotifier != null) {
                try {
                    weldeZoNotifier.onLongPressValueChange(left, right);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onEarFitTest(int err, int leftGear, int rightGear, int bestGear) {
            // Posted to mHandler so FitTestListener runs on that handler's thread instead of the
            // GAIA callback thread.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (mFitTestListener != null) {
                        mFitTestListener.onFitTestCallback(err, leftGear, rightGear, bestGear);
                    }
                }
            };

            mHandler.post(r);
        }

        @Override
        public void onNoiseControlModelRespose(int command, byte[] values) {
            VOSManager.i("TwsService", "onNoiseControlModelRespose: the nosieControl modle is :"
                    + Utils.getStringFromBytes(values));
            VOSManager.i("TwsService", "the nosiecommand  is :" + command
                    + " ,the noisemodel is :" + Utils.getStringFromBytes(values));
            // values[1] is the type and values[2] the mode given to setNosiemodelFromEarResponse;
            // payloads shorter than 3 bytes are ignored. & 0xff turns signed bytes into 0 to 255.
            if (values.length >= 3) {
                int earl = values[1] & 0xff;
                int earr = values[2] & 0xff;
                // Only command 560 notifies OnNoiseControlModelListener. Both commands update
                // mEarNoiseModel and mEarReduceNoiseModel.
                if (304 == command) {//耳机获取模式

                    mEarReduceNoiseModel = earr;
                    setNosiemodelFromEarResponse(earl, earr);

                } else if (560 == command) {//耳机变化模式
                    setNosiemodelFromEarResponse(earl, earr);
                    if(mOnNoiseControlModelListener != null){
                        mOnNoiseControlModelListener.onNoiseControlModelChange(mEarNoiseModel);
                    }


                }
            }

        }

        @Override
        public void onAudioEffectResponse(int data) {
            VOSManager.d("TwsService","onAudioEffectResponse:AudioEffect状态：" +  data);

            if (mAudioEffectConf != data) {
                mAudioEffectConf = data;
            }
            if (weldeZoNotifier != null){
                try {
                    weldeZoNotifier.onAudioEffectChange(data);
                } catch (Exception e) {
                    VOSManager.e("TwsService", "onAudioEffectResponse", e);
                }

            }
        }

        @Override
        public void onFeaturesDiscovered() {
        }

        @Override
        public void onRemoteBoxHardwareStatusResponse(String serialNumber, int button, int typec, int lightState) {

            VOSManager.d("TwsService", "onRemoteBoxHardwareStatusResponse " + serialNumber + " " + button + " " + typec + " " + lightState);
            mSerialNumber = serialNumber;
            mButtonState = button;
            mTypecState = typec;
            mLightstate = lightState;
            // The serial and the button, Type-C and light states are written to box_information as
            // strings together with the box hardware version.
            saveBoxInfoToPref(mSerialNumber, mBoxSoftVersion, mBoxHardVersion, mButtonState, mTypecState, mLightstate);

            long nowDate = System.currentTimeMillis();
            long collectDate = PrefsUtils.getLong(mContext, "box_data_collect_time", 0L, "box_information");
            // Box status is collected only for box software 156 or later
            // (BOX_SUPPORT_DATA_COLLECT_VERSION), and only when PromptStrategy allows it given the
            // last collect time, which is then refreshed.
            if (mBoxSoftVersion >= 156) {
                if (PromptStrategy.shouldCheckVersion(nowDate, collectDate)) {
                    tryUploadBoxStatusToServer();
                    PrefsUtils.putLong(mContext, "box_data_collect_time", nowDate, "box_information");
                }
            }
            triggerCollectBoxUpgradeData();
        }

        @Override
        public void onEarInfoGet() {

            VOSManager.d("TwsService","onEarInfoGet, " + (mEarInfo!=null ? mEarInfo.toString() : "null"));
            // Persists the ear info, then resets the retry count and cancels the message-2 retry
            // timer that getEarInfo armed.
            PrefsUtils.putEarInfo(TwsService.this, mEarInfo);
            mTryGetEarInfoCount = 0;
            handler.removeMessages(GET_EAR_INFO_MSG);

            // Continues an upgrade only when getEarInfo was called with purpose 2 and a flag is
            // set. mVercode comes from the cached update info when available.
            if (purGetEarInfo == 2 && updateFlag > 0) {
                if (PrefsUtils.getUpdateInfo(TwsService.this,true) != null && PrefsUtils.getUpdateInfo(TwsService.this,true).getData() != null){
                    mVercode = PrefsUtils.getUpdateInfo(TwsService.this,true).getData().getVerCode();
                }
                // The pre-upgrade version is recorded only for a side that trails the new package.
                mLeftEarbudOldVersion = mVercode > mLeftEarBudSoftVersion ? mLeftEarBudSoftVersion : mLeftEarbudOldVersion;
                mRightEarbudOldVersion = mVercode > mRightEarBudSoftVersion ? mRightEarBudSoftVersion : mRightEarbudOldVersion;
                // Example with mVercode 300: left 290 and right 290 on a model/4 ≤ 0 pair give
                // target 2 (both ears); left 300 and right 290 give target 1; both at 300 or more
                // finish at once without upgrading.
                if (mVercode > mLeftEarBudSoftVersion && mVercode > mRightEarBudSoftVersion && mModel / 4 <= 0) {
                    setUpdateTarget(2);
                    startUpgradeExt(mUpgradeFile);
                } else if (mVercode > mLeftEarBudSoftVersion || mVercode > mRightEarBudSoftVersion) {
                    setUpdateTarget(1);
                    startUpgradeExt(mUpgradeFile);
                } else {
                    VOSManager.d("TwsService", "onEarInfoGet: the earbud already newest version");
                    setUpdateTarget(0);
                    mUpgradePercentage = 0;
                    isUpgrading = false;
                    updateUpgradeState(5);
                    mUpdateInfo = null;
                    if (mProgressListener != null) {
                        mProgressListener.updateCompleted();
                    }
                    if (weldeZoNotifier != null) {
                        try {
                            weldeZoNotifier.onInstallCompleted();
                        } catch (RemoteException e) {
                            VOSManager.e("TwsService", "onEarInfoGet==> onInstallCompleted:", e);
                        }
                    }

                    stopKeepAlive();

                }
            }
        }
    };

    /**
     * Volatile gives visibility across threads, but an increment such as ++ is still not atomic.
     * <p>
     * Upgrade progress is volatile because it is written and read from different threads.
     * <p>
     * Written from outside the handler as real progress arrives, and volatile so the tick handler
     * sees the latest value.
     */
    private volatile int mUpgradePercentage = 0; // 0~100

    private static final int DELAY_TIME_FOR_CHECK_BOX_UPDATE = 5000;
    private static final int DELAY_FOR_CHECK_BOX_UPDATE = 303;

    /**
     * handler codes for recovery: 5 enters recovery, 6 reconnects GAIA and 7 restarts the upgrade.
     * exitRecoveryMode removes codes 5 through 8.
     */
    private final int RECOVERY_MODE_ENTER = 5;
    private final int RECOVERY_MODE_CONNECT_GAIA = 6;
    private final int RECOVERY_MODE_START_TO_UPGRADE = 7;
    /**
     * 30000 ms, matching the literal used by startUpgradeWithFile and startUpgradeExt.
     */
    private final int PREPARING_UPGRADE_TIMEOUT;

    /**
     * mHandler codes, set in the constructor. AdapterServiceHandler matches them as literals: 4
     * connect, 5 switch timeout, 6, 7 no network, 8 switch-for-upgrade timeout, 9 GAIA check, 11
     * diff version, 12 out-of-base alert.
     */
    private final int CONNECT_DEVICE;
    private final int SWITCH_GAIA_MSG;
    private final int SHOW_UPGRADE_ERROR_MSG;
    private final int SHOW_NO_NETWORK_MSG;
    private final int SWITCH_GAIA_FORUPGRADE_MSG;
    private final int CHECK_GAIA_CONNECT_MSG;
    private final int SHOW_DIFF_VERSION_MSG;
    private final int MSG_SHOW_OR_DISMISS_STOP_UPGRADE_ALERT;

    /**
     * Timeouts set in the constructor. The connect retry delay and the 20000 ms switch timeout are
     * also written as literals where they are posted.
     */
    private final int CONNECT_TIMEOUT;
    private final int UPGRADE_TIMEOUT;
    private final int SWITCH_GAIA_TIMEOUT;

    /**
     * Starts at V1 and is replaced by the major API version that mApiVersionSubscriber receives
     * after each connect.
     */
    private GaiaVersion mGaiaVersion;
    private DeviceInformationSubscriber mApiVersionSubscriber;

    /**
     * Counts connectToDevice attempts since the last GAIA success. handleGaiaConnect zeroes it,
     * and onConnectionStateHasChanged picks its disconnect branch from this value.
     */
    private int retryConnectCount; // 连接超时重试次数
    /**
     * True between RECOVERY_MODE_ENTER and exitRecoveryMode. While it is set, handleGaiaConnect
     * only schedules the upgrade restart.
     */
    private boolean mIsRecoveryMode;
    /**
     * Reset to 0 by startUpgradeWithFile and increased on each recovery entry. It is compared with
     * 1 in startUpgradeExt.
     */
    private int mRecoveryTimes = 0;
    /**
     * Wait between ear-info request attempts; the retry chain is described in handler's
     * GET_EAR_INFO_MSG branch.
     */
    private int GET_EAR_INFO_TIMEOUT;
    /**
     * Start of the current ear's upgrade. handleUpgradeFinish turns the elapsed time into seconds
     * for the left or right update time and restarts the clock.
     */
    private long mStartUpgradeTime;
    private long mLeftEarbudUpdateTime;
    private long mRightEarbudUpdateTime;
    private static final int MAX_RETRY_CONNECT_COUNT_UPGRADE = 12; // 升级时最大重连次数

    /**
     * Ear-info retries already used. getEarInfo and onEarInfoGet reset it to 0.
     */
    private int mTryGetEarInfoCount;
    /**
     * Pause bookkeeping for the 15-minute watchdog. mStartUpgradeTimeReal marks when the current
     * running stretch began, and mUpgradeTimeWhenPause is the time already used. Example: 600000
     * ms used when a call starts means 300000 ms are re-posted when the call ends.
     */
    long mStartUpgradeTimeReal = 0L;
    long mUpgradeTimeWhenPause = 0L;
    /**
     * Volatile because the binder thread may read it. Set by startUpgradeWithFile when a progress
     * listener exists, and cleared by the first progress update or an error.
     */
    private volatile boolean mUpgradePrepare;
    /**
     * Takes UpgradeTarget values: 0 none, 1 a single combined upgrade, 2 left and right one after
     * the other.
     */
    int updateTarget = 0;
    int updateFlag = 0; // bit 0x01 left, 0x02 right, 0x04 both

    /**
     * Created in the constructor, so it uses the constructing thread's Looper. Its message codes
     * are listed on MSG_UPGRADE_ERROR and RECOVERY_MODE_ENTER.
     */
    private Handler handler;
    /**
     * Built once in the constructor and returned by onBind and getBinder to every client.
     */
    private IWeldeZo.Stub mBinder;
    /**
     * Volatile because it is written by the phone-state listener and by audio-state broadcasts and
     * read through isInCalling.
     */
    private volatile boolean mIsInCalling;
    private final PhoneStateListener mPhoneStateListener;

    /**
     * Fed by the notifyDownload methods. Except for progress, those methods drop events while a
     * local upgrade is running.
     */
    public interface OnDownloadStateChangedListener {

        void OnDownloadProgressUpdate(UpdateInfo updateInfo, int progress);

        void OnDownloadStart(UpdateInfo updateInfo);

        void OnDownloadSuccessful(UpdateInfo updateInfo);

        void OnDownloadFailed(UpdateInfo updateInfo, int result);
    }

    /**
     * Fed by the notifyCheckUpdate methods, which drop results while a download or local upgrade
     * is running.
     */
    public interface OnCheckUpdateStateChangedListener {

        void OnCheckUpdateStart(EarInfo earInfo);

        void OnCheckUpdateSuccessful(EarInfo earInfo, UpdateInfo updateInfo, boolean updateAvilable);

        void OnCheckUpdateFailed(EarInfo earInfo, int result);
    }

    /**
     * Single UI-side listener for the upgrade, set through setProgressListener. Many paths call
     * it, including the tick handler, provider messages and handler timeouts.
     */
    public interface ProgressListener {

        /**
         * Called to update the progress
         * <p>
         * 展示更新进度
         * @param progress
         */
        void updateProgress(int progress);

        /**
         * Receives UpgradeError codes. stopUpgrade passes 100, and notifyUpdateError passes on
         * whatever code it was given.
         */
        void updateError(final UpgradeError error);

        void startUpgrade();

        /**
         * 处理当前固件升级的状态
         */
        void onStepChanged(final UpgradeState step);

        /**
         * Called from handleAllDeviceUpgradeFinish and from onEarInfoGet when no earbud needs the
         * package.
         */
        void updateCompleted();

        /**
         * Receives isEarphoneInbase(): true when every known earbud is back in the case.
         */
        void showOutBaseAlert(boolean isShow); // true:显示，false:消失
    }

    /**
     * onCheckEarBudsDiffVersion runs from message 11, six seconds after checkEarbudVersion finds
     * differing versions; onCancelDiffVersionNotify runs when versions match or notifications are
     * cancelled.
     */
    public interface OnCheckEarBudsDiffVersionListener {

        void onCheckEarBudsDiffVersion(BluetoothDevice TempDevice);

        void onCancelDiffVersionNotify();
    }

    /**
     * Assigns every blank final. The values used as message codes must match the literals in the
     * two handler switches, or the branches stop lining up.
     */
    public TwsService() {
        RECOVERY_MODE_EXIT = 8;
        PREPARING_UPGRADE_MSG = 9;
        mIsRecoveryMode = false;
        MAX_RECOVERY_TIMES = 1;
        GET_EAR_INFO_TIMEOUT = 3000;
        CONNECT_DEVICE = 4;
        SWITCH_GAIA_MSG = 5;
        SHOW_UPGRADE_ERROR_MSG = 6;
        SHOW_NO_NETWORK_MSG = 7;
        SWITCH_GAIA_FORUPGRADE_MSG = 8;
        CHECK_GAIA_CONNECT_MSG = 9;
        SHOW_DIFF_VERSION_MSG = 11;
        MSG_SHOW_OR_DISMISS_STOP_UPGRADE_ALERT = 12;
        CONNECT_TIMEOUT = 3000;
        UPGRADE_TIMEOUT = 3000;
        SWITCH_GAIA_TIMEOUT = 20000;
        PREPARING_UPGRADE_TIMEOUT = 30000;
        retryConnectCount = 0;
        mStartUpgradeTime = 0L;
        mLeftEarbudUpdateTime = 0L;
        mRightEarbudUpdateTime = 0L;
        mTryGetEarInfoCount = 0;
        mUpgradePrepare = false;

        // The upgrade-side handler. Each branch either reports a failure through notifyUpdateError
        // or moves recovery and retry steps forward.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                VOSManager.d("TwsService", "handleMessage, msg.what:" + msg.what);
                switch (msg.what) {
                    // Posted 3 s after onReceiveErrorMessage maps a provider error to an
                    // UpgradeError.
                    case UPGRADE_ERROR: {
                        UpgradeError error = (UpgradeError) msg.obj;
                        notifyUpdateError(error);
                        break;
                    }
                    // Example with a maximum of 3 and a 3000 ms timeout: the first request plus
                    // three retries fire, and the fourth timeout, about 12 s in, reports error 1
                    // and shows a restart hint.
                    case GET_EAR_INFO_MSG: {
                        if (mTryGetEarInfoCount < TRY_GET_EARINFO_COUNT_MAX) {
                            mTryGetEarInfoCount++;
                            VOSManager.i("TwsService", "try get ear info again " + mTryGetEarInfoCount);
                            handler.removeMessages(GET_EAR_INFO_MSG);
                            handler.sendEmptyMessageDelayed(GET_EAR_INFO_MSG, GET_EAR_INFO_TIMEOUT);
                            mGaiaManager.getEarInfo();
                            break;
                        }
                        // retries used up: report the failure
                        notifyUpdateError(new UpgradeError(1));
                        Toast.makeText(mContext, R.string.notify_reboot_app, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Posted 5 s after GAIA reconnects during an upgrade. The version reply then
                    // drives checkUpgradeFinish for model/4 == 0 pairs.
                    case GET_EAR_VERSION_INFO:
                        VOSManager.d("TwsService", "request ear info");
                        getInformation(11);
                        break;
                    // Watchdog fired 15 minutes into an upgrade without finish or pause. It clears
                    // the pause bookkeeping and fails the upgrade with error 1.
                    case RESET_UPGRADE_PROCESS: {
                        mStartUpgradeTimeReal = 0L;
                        mUpgradeTimeWhenPause = 0L;
                        VOSManager.d("TwsService", "force reset upgrade process.");
                        notifyUpdateError(new UpgradeError(1));
                        break;
                    }
                    // Armed by startUpgradeExt 30 s after start (MSG_CHECK_UPGRADE_MODE). Any
                    // progress update cancels it through exitRecoveryMode. It drops the link and
                    // reconnects after 2000 ms.
                    case RECOVERY_MODE_ENTER: {
                        VOSManager.d("TwsService", "RECOVERY_MODE_ENTER");
                        mIsRecoveryMode = true;
                        mRecoveryTimes++;
                        disconnectDevice();
                        handler.removeMessages(RECOVERY_MODE_CONNECT_GAIA);
                        handler.sendEmptyMessageDelayed(RECOVERY_MODE_CONNECT_GAIA, 2000L);
                        break;
                    }
                    // When GAIA comes back, handleGaiaConnect sees mIsRecoveryMode and posts code
                    // 7 after 1000 ms.
                    case RECOVERY_MODE_CONNECT_GAIA:
                        VOSManager.d("TwsService", "RECOVERY_MODE_CONNECT_GAIA " + mIsRecoveryMode);
                        reconnectToDevice(TwsService.this);
                        break;
                    // The upgrade restarts only if recovery is still active. Recovery is exited
                    // either way, which clears any queued recovery codes.
                    case RECOVERY_MODE_START_TO_UPGRADE:
                        VOSManager.d("TwsService", "RECOVERY_MODE_START_TO_UPGRADE " + mIsRecoveryMode);
                        if (mIsRecoveryMode) {
                            startUpgradeExt(mUpgradeFile);
                        }
                        exitRecoveryMode();
                        break;
                    case 8: // RECOVERY_MODE_EXIT
                        VOSManager.d("TwsService", "RECOVERY_MODE_EXIT " + mIsRecoveryMode);
                        exitRecoveryMode();
                        break;
                    // Armed by startUpgradeWithFile for 30 s. startUpgradeExt, stopUpgrade and
                    // notifyUpdateError remove it, so it fires only when the upgrade never starts.
                    case 9: { // PREPARING_UPGRADE_MSG
                        VOSManager.d("TwsService", "upgrading preparing timeout");
                        notifyUpdateError(new UpgradeError(1));
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        // Binder calls run on binder threads and forward straight to the service methods.
        // isUpgrading maps to isLocalUpgrading, and getNoiseModel reads the field directly.
        mBinder = new IWeldeZo.Stub() {

            @Override
            public void setTwsNotifier(IWeldeZoNotifier twsNotifier) throws RemoteException {
                TwsService.this.setTwsNotifier(twsNotifier);
            }

            @Override
            public String getEarBudSoftwareVersion() throws RemoteException {
                return TwsService.this.getEarBudSoftwareVersion();
            }

            @Override
            public int getLeftEarBudSoftwareVersion() throws RemoteException {
                return TwsService.this.getLeftEarBudSoftwareVersion();
            }

            @Override
            public int getLeftEarBudHardwareVersion() throws RemoteException {

                return TwsService.this.getLeftEarBudHardwareVersion();
            }

            @Override
            public int getRightEarBudSoftwareVersion() throws RemoteException {
                return TwsService.this.getRightEarBudSoftwareVersion();
            }

            @Override
            public int getRightEarBudHardwareVersion() throws RemoteException {
                return TwsService.this.getRightEarBudHardwareVersion();
            }

            @Override
            public int getRssi() throws RemoteException {
                return TwsService.this.getRssi();
            }

            @Override
            public int getAutoPlayConf() throws RemoteException {
                return TwsService.this.getAutoPlayConf();
            }

            @Override
            public int getANCConf() throws RemoteException {
                return TwsService.this.getANCConf();
            }

            @Override
            public int getLeftEarBudBattery() throws RemoteException {
                return TwsService.this.getLeftEarBudBattery();
            }

            @Override
            public int getRightEarBudBattery() throws RemoteException {
                return TwsService.this.getRightEarBudBattery();
            }

            @Override
            public int getBoxBattery() throws RemoteException {
                return TwsService.this.getBoxBattery();
            }

            @Override
            public boolean isCharging() throws RemoteException {
                return TwsService.this.isCharging();
            }

            @Override
            public int getLeftDoubleClickFunc() throws RemoteException {
                return TwsService.this.getLeftDoubleClickFunc();
            }

            @Override
            public int getRightDoubleClickFunc() throws RemoteException {
                return TwsService.this.getRightDoubleClickFunc();
            }

            @Override
            public int getWearMonitorConf() throws RemoteException {
                return TwsService.this.getWearMonitorConf();
            }

            @Override
            public int getMicConf() throws RemoteException {
                return TwsService.this.getMicConf();
            }

            @Override
            public int getVolumeAdjustConf() throws RemoteException {
                return TwsService.this.getVolumeAdjustConf();
            }

            @Override
            public void setAncState(int state) throws RemoteException {
                TwsService.this.setAncState(state);
            }

            @Override
            public void setAutoPlay(int value) throws RemoteException {
                TwsService.this.setAutoPlay(value);
            }

            @Override
            public void setVolumeAdjust(int value) throws RemoteException {
                TwsService.this.setVolumeAdjust(value);
            }

            @Override
            public void setRemoteDeviceName(String name) throws RemoteException {
                TwsService.this.setRemoteDeviceName(name);
            }

            @Override
            public void setDoubleClickStart(int data) throws RemoteException {
                TwsService.this.setDoubleClickStart(data);
            }

            @Override
            public void setDoubleClickStartLeft(int data) throws RemoteException {
                TwsService.this.setDoubleClickStartLeft(data);
            }

            @Override
            public void setDoubleClickStartRight(int data) throws RemoteException {
                TwsService.this.setDoubleClickStartRight(data);
            }

            @Override
            public void setEarMonitor(int value) throws RemoteException {
                TwsService.this.setEarMonitor(value);
            }

            @Override
            public void setMic(int value) throws RemoteException {
                TwsService.this.setMic(value);
            }

            @Override
            public boolean hasTwoEarbuds() throws RemoteException {
                return TwsService.this.hasTwoEarbuds();
            }

            @Override
            public int getUpgradeStateFromPref() throws RemoteException {
                return TwsService.this.getUpgradeStateFromPref();
            }

            @Override
            public int checkStateForEarbudsUpgrade() throws RemoteException {
                return TwsService.this.checkStateForEarbudsUpgrade();
            }

            @Override
            public boolean isGetInfoFromEarBud(BluetoothDevice device) throws RemoteException {
                return TwsService.this.isGetInfoFromEarBud(device);
            }

            @Override
            public boolean isTwsDevice(BluetoothDevice device) throws RemoteException {
                return TwsService.this.isTwsDevice(device);
            }

            @Override
            public String getTwsPeerAddress(BluetoothDevice device) throws RemoteException {
                return TwsService.this.getTwsPeerAddress(device);
            }

            @Override
            public boolean hasNewVersion() throws RemoteException {
                return TwsService.this.hasNewVersion();
            }

            @Override
            public int getCurrentEarStatus() throws RemoteException {
                return TwsService.this.getCurrentEarStatus();
            }

            @Override
            public boolean isVendorDevice(BluetoothDevice device) throws RemoteException {
                return TwsService.this.isVendorDevice(device);
            }

            // Reports the provider's local-upgrade flag, not the isUpgrading field of this
            // service.
            @Override
            public boolean isUpgrading() throws RemoteException {
                return TwsService.this.isLocalUpgrading();
            }

            @Override
            public int getModelByDevice(BluetoothDevice bluetoothDevice, BluetoothDevice leftDevice) throws RemoteException {
                VOSManager.d("TwsService", "getModelByDevice " + VOSManager.getAddressSuffix(bluetoothDevice));
                return TwsService.this.getModelByDevice(bluetoothDevice, leftDevice);
            }

            @Override
            public int getChargeState() throws RemoteException {
                return TwsService.this.getChargeState();
            }

            @Override
            public void setLongPressLeft(int value) throws RemoteException {
                TwsService.this.setLongPressLeft(value);
            }

            @Override
            public int getLeftLongPressFunc() throws RemoteException {
                return TwsService.this.getLeftLongPressFunc();
            }

            @Override
            public void setLongPressRight(int value) throws RemoteException {
                TwsService.this.setLongPressRight(value);
            }

            @Override
            public int getRightLongPressFunc() throws RemoteException {
                return TwsService.this.getRightLongPressFunc();
            }

            @Override
            public int getNoiseModel() throws RemoteException {
                VOSManager.d("TwsService","getNoiseModel: value = " + mEarNoiseModel);
                return TwsService.this.mEarNoiseModel;
            }
        };

        mIsInCalling = false;

        // Idle clears the in-call flag; off-hook and ringing set it. handleAudioStateChanged also
        // writes the flag from SCO audio changes.
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                VOSManager.d("TwsService", "onCallStateChanged state: " + state);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        mIsInCalling = false;
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        mIsInCalling = true;
                        break;
                    default:
                        break;
                }
            }
        };

        mGaiaVersion = GaiaVersion.V1;
        // Subscribed after every successful connect call. On the API version answer it
        // unsubscribes itself, records the major version and only then reports GAIA as connected.
        // An error answer just unsubscribes it, so no connected report follows.
        mApiVersionSubscriber = new DeviceInformationSubscriber() {
            @Override
            public void onInfo(DeviceInfo deviceInfo, Object o) {
                if (deviceInfo == DeviceInfo.API_VERSION){
                    ApiVersion apiVersion = (ApiVersion) o;
                    Publishers.gePublisherManager().unsubscribe(mApiVersionSubscriber);
                    mGaiaVersion = GaiaVersion.valueOf(apiVersion.getApiVersionMajor());
                    VOSManager.d("TwsService","onDeviceInfoGet mGaiaVersion=" + mGaiaVersion);

                    // handleGaiaConnect runs only after the API version is known.
                    mGaiaManagerListener.onGaiaConnected();

                }
            }

            @Override
            public void onError(DeviceInfo deviceInfo, Reason reason) {
                if (deviceInfo == DeviceInfo.API_VERSION) {
                    VOSManager.w("TwsService", String.format("[DeviceInformationSubscriber->onPacketError] Not possible to discover features as fetching %1$s resulted in error=%2$s", deviceInfo, reason));
                    Publishers.gePublisherManager().unsubscribe(mApiVersionSubscriber);
                }
            }

            @Override
            public Subscription getType() {
                return Subscription.DEVICE_INFORMATION;
            }
        };
    }

    public static synchronized TwsService getAdapterService() {
        return sAdapterService;
    }

    /**
     * A null instance is ignored, so clearing goes through clearAdapterService instead.
     */
    private static synchronized void setAdapterService(TwsService instance) {
        VOSManager.d("TwsService", "setAdapterService() - trying to set service to " + instance);
        if (instance == null) {
            return;
        }
        sAdapterService = instance;
    }

    /**
     * Clears the slot only when it still holds this instance, so a newer instance is not removed
     * by an older one's onDestroy.
     */
    private static synchronized void clearAdapterService(TwsService service) {
        if (sAdapterService == service) {
            sAdapterService = null;
        }
    }

    /**
     * The flag is set by notifyDownloadStart and cleared by download success or failure.
     */
    public boolean isServiceDownloading() {
        VOSManager.i("TwsService", "isServiceDownloading: " + isDownloading);
        return isDownloading;
    }

    /**
     * Reports the field set by startUpgradeWithFile, not the provider's flag.
     */
    public boolean isServiceUpgrading() {
        VOSManager.i("TwsService", "isServiceUpgrading: " + isUpgrading);
        return isUpgrading;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Used by dataCollectByVcode. The cached pool grows threads as needed.
        mExecutor = Executors.newCachedThreadPool();
        if (mGAIABREDRProvider == null) {
            mGAIABREDRProvider = new GAIABREDRProvider(mProviderHandler, (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE));
        }
        // Registering the manager with the GaiaProtocolClient singleton routes incoming GAIA data
        // to it. It is only created when missing, so a second onCreate does not register again.
        if (mGaiaManager == null) {
            mGaiaManager = new MainGaiaManager(mGaiaManagerListener, 1);
            GaiaProtocolClient.getInstance().setMainGaiaDataProcessor(mGaiaManager);
        }
        mGAIABREDRProvider.showDebugLogs(mShowDebugLogs);
        // The static slot is set before mContext is assigned, so code reaching the service through
        // it in between sees a null context.
        setAdapterService(this);
        mContext = getApplicationContext();
        mBatteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mConnectivityManager = ((ConnectivityManager) (getSystemService(Context.CONNECTIVITY_SERVICE)));
        // Loads mUpgradeState from preferences so state-based checks start from the persisted
        // value.
        getUpgradeStateFromPref();
        mBuilder = new Notification.Builder(getApplicationContext());
        mNotifyManager = (NotificationManager) getSystemService(NotificationManager.class);

        // initProfileProxy passes mContext to getProfileProxy, so it has to follow the mContext
        // assignment.
        initProfileProxy();
        registerBluetoothReceiver();
        // The literal actions are the A2DP and headset connection-change and audio-state actions
        // that mReceiver compares against the framework constants.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        filter.addAction("android.vivo.bbkVOSManager.action.CHANGED");
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction("box_low_battery_action_click");
        filter.addAction("box_low_battery_action_dismiss");
        filter.addAction("box_low_battery_action_test");
        filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
        registerReceiver(mReceiver, filter);
        VOSManager.d("TwsService", "onCreate finish");
        registerPhoneStateListener();
    }
    /**
     * On Android O and later a channel must exist before startForeground; below O the priority is
     * set on the builder instead. Notification id 100 is the foreground notification.
     */
    private void buildWorkingNotification() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel("com.vivo.weldezo#twsservice","Channel One",
                    NotificationManager.IMPORTANCE_LOW);
            mNotifyManager.createNotificationChannel(channel);
        }

        final Bundle extras = new Bundle();
        extras.putInt("vivo.summaryIconRes", R.drawable.ic_app_icon);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mBuilder.setChannelId("com.vivo.weldezo#twsservice")
                    .setContentTitle(getString(R.string.vivo_upgrade_notification_title))
                    .setSmallIcon(R.drawable.ic_tws_small_icon_24dp).setExtras(extras);
        } else {
            mBuilder.setContentTitle(getString(R.string.vivo_upgrade_notification_title))
                    .setSmallIcon(R.drawable.ic_tws_small_icon_24dp).setExtras(extras).setPriority(Notification.PRIORITY_LOW);
        }

        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, notificationIntent, 0);
        mBuilder.setContentIntent(contentIntent);

        VOSManager.d("TwsService","startForeground id=" + 100);
        startForeground(100, mBuilder.build());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VOSManager.d("TwsService", "onStartCommand");
        buildWorkingNotification();
        mNotifyManager.cancelAll();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        mNotifyManager.cancelAll();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (mShowDebugLogs) {
            VOSManager.i("TwsService", "Service bound");
        }
        // Every binding client gets the same stub.
        return mBinder;
    }

    public IBinder getBinder() {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Disconnects GAIA while the provider is still usable, then unregisters receivers and the
     * static slot. Queued messages are dropped last so pending reconnects, watchdogs and ticks do
     * not run on a destroyed service.
     */
    @Override
    public void onDestroy() {
        disconnectDevice();
        unregisterBluetoothReceiver();
        unregisterReceiver(mReceiver);
        clearAdapterService(this);
        weldeZoNotifier = null;
        if (mGaiaConnectStateMap.size() != 0) {
            mGaiaConnectStateMap.clear();
        }
        if (mShowDebugLogs) {
            VOSManager.i("TwsService", "Service destroyed");
        }
        unregisterPhoneStateListener();
        if (mBluetoothAdapter != null) {
            // Releases both profile proxies. Proxies that never connected are passed as null.
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dpService);
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadsetService);
        }

        mHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);

        if (mProviderHandler != null) {
            mProviderHandler.removeCallbacksAndMessages(null);
            mProviderHandler = null;
        }
        if (null != mKeepAliveHandler) {
            mKeepAliveHandler.removeCallbacksAndMessages(null);
            mKeepAliveHandler = null;
        }
        super.onDestroy();
    }


    /**
     * Asynchronous: the fields are filled in the callbacks. The profile helpers call it again when
     * a proxy is missing, which requests another proxy and returns false for that call.
     */
    private void initProfileProxy() {
        if (mBluetoothAdapter == null) {
            return;
        }
        mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                mA2dpService = (BluetoothA2dp) proxy;
            }

            @Override
            public void onServiceDisconnected(int profile) {

            }

        }, BluetoothProfile.A2DP);
        mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                mHeadsetService = (BluetoothHeadset) proxy;
                // Once the headset proxy is ready, GAIA is attached to a vendor device that was
                // already connected before the service started.
                connectDeviceIfNeed();
            }

            @Override
            public void onServiceDisconnected(int profile) {

            }
        }, BluetoothProfile.HEADSET);
    }

    /**
     * While no GAIA device exists, the loop stops at the first listed device and connects it only
     * if it is a vendor device. With a GAIA device already set, it does nothing.
     */
    private void connectDeviceIfNeed() {
        List<BluetoothDevice> connectedDevices = getConnectedDevices();
        for (BluetoothDevice device : connectedDevices) {
            if (getDevice() == null) {
                if (isVendorDevice(device)) {
                    VOSManager.i("TwsService", "connectDeviceIfNeed , isVendorDevice(device) == true , device = " + VOSManager.getAddressSuffix(device.getAddress()));
                    connectToDevice(device);
                }
                break;
            }
        }
    }

    public void connectDeviceProfile(BluetoothDevice device) {
        if (mHeadsetService != null) {
            connectHeadset(device);
        }

        if (mA2dpService != null) {
            connectA2dp(device);
        }
    }


    /**
     * Status 3 (no network) is reported through message 7 as a failed check with code 7. Any other
     * status starts a check task with purpose 2 and the caller's reason and page.
     */
    public void notifyDownloadUpdate(int from, int pageFrom) {
        int status = checkStateForEarbudsUpgrade();
        if (status == 3) {
            Message msg = mHandler.obtainMessage(7);
            mHandler.sendMessage(msg);
        } else {
            VOSManager.d("TwsService", "notifyDownloadUpdate:  start check task");
            mUpdateTask = new CheckUpdateTask(this, mEarInfo, true);
            mUpdateTask.setPurpose(2);
            mUpdateTask.setReason(from);
            mUpdateTask.setPageFrom(pageFrom);
            mUpdateTask.execute();
        }
    }

    private boolean isInACall() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager != null && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;

    }

    /**
     * A listener is added only once; repeated registration is ignored.
     */
    public static synchronized void AddListener(AttributeNotificationListener listener) {
        VOSManager.d("TwsService", "AddListener: " + listener.toString());
        if (null != mCallBacks && !mCallBacks.contains(listener)) {
            mCallBacks.add(listener);
        }
    }

    public static synchronized void RemoveListener(AttributeNotificationListener listener) {
        VOSManager.d("TwsService", "RemoveListener: " + listener.toString());
        if (null != mCallBacks && mCallBacks.contains(listener)) {
            mCallBacks.remove(listener);
        }
    }

    /**
     * Models outside 0 to 255 are rejected. Only addresses that are non-empty, not all zeros and
     * whose stored model differs are written: stored 8 with a new 8 writes nothing.
     */
    public void updateDeviceModel(BluetoothDevice leftEarbud, BluetoothDevice rightEarbud, int model) {
        if (model < 0 || model > 255) {
            VOSManager.e("TwsService", "illegal model, ignore");
            return;
        }
        SharedPreferences sp = getSharedPreferences("tws_device_model", Context.MODE_PRIVATE);

        if (leftEarbud != null && !TextUtils.isEmpty(leftEarbud.getAddress()) &&
                !"00:00:00:00:00:00".equals(leftEarbud.getAddress())
                && sp.getInt(leftEarbud.getAddress(), -1) != model) {
            sp.edit().putInt(leftEarbud.getAddress(), model).apply();
        }

        if (rightEarbud != null && !TextUtils.isEmpty(rightEarbud.getAddress()) &&
                !"00:00:00:00:00:00".equals(rightEarbud.getAddress())
                && sp.getInt(rightEarbud.getAddress(), -1) != model) {
            sp.edit().putInt(rightEarbud.getAddress(), model).apply();
        }


    }

    /**
     * Both earbuds must be known (battery not -1) and have their in-base bit set.
     */
    public boolean isAllEarphoneInbase() {
        boolean leftInbase = mLeftEarBudBattery != -1 && (mEarphoneInBaseStatus & 1) == 1;
        boolean rightInbase = mRightEarBudBattery != -1 && (mEarphoneInBaseStatus & 2) == 2;
        VOSManager.d("TwsService", "isAllEarphoneInbase left=" + leftInbase + ", right=" + rightInbase);
        return leftInbase && rightInbase;
    }

    /**
     * Unlike isAllEarphoneInbase, a missing earbud counts as in the case, so a single earbud in
     * the case returns true.
     */
    public boolean isEarphoneInbase() {
        // An earbud whose battery level is unknown (-1) counts as in the base
        boolean leftInbase = mLeftEarBudBattery == -1 || (mEarphoneInBaseStatus & 1) == 1;
        boolean rightInbase = mRightEarBudBattery == -1 || (mEarphoneInBaseStatus & 2) == 2;
        VOSManager.d("TwsService", "isEarphoneInbase left=" + leftInbase + ", right=" + rightInbase);
        return leftInbase && rightInbase;
    }

    /**
     * A box level of -1 means not reported and is never treated as low.
     */
    public boolean isEarBoxLowBattery() {
        return (mBoxBattery < 20) && (mBoxBattery != -1);
    }

    /**
     * Returns true when a connect or a switch was started, not when GAIA is up. The provider's
     * state chooses between queueing a switch, retrying and giving up.
     */
    public boolean connectToDevice(BluetoothDevice device) {
        VOSManager.d("TwsService", "connectToDevice:address " + VOSManager.getAddressSuffix(device));
        mTempDevice = device;
        if (device == null) {
            return false;
        }

        // Outside an upgrade, GAIA is attached only to a device that has headset or A2DP
        // connected.
        if (getHeadsetConnectionState(device) != BluetoothHeadset.STATE_CONNECTED
                && getA2dpConnectionState(device) != BluetoothA2dp.STATE_CONNECTED
                && !isLocalUpgrading()) {
            VOSManager.d("TwsService", "profiles all disconnected, ignore this connection for " + VOSManager.getAddressSuffix(device.getAddress()));
            return false;
        }
        mReplaceDevice = null;
        // Seeds the per-address map with false so isGetInfoFromEarBud and the switch timeouts have
        // an entry to read.
        if (!mGaiaConnectStateMap.containsKey(device.getAddress())) {
            mGaiaConnectStateMap.put(device.getAddress(), false);
        }

        int connectionState = mGAIABREDRProvider.getState();

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (mBluetoothAdapter != null && isLocalUpgrading()) {
            String localMac = mBluetoothAdapter.getAddress();
            String anotherAddr = getTwsPeerAddress(device);
            VOSManager.d("TwsService", "connectToDevice:address " + VOSManager.getAddressSuffix(device.getAddress())
                    + " anotherAddr=" + VOSManager.getAddressSuffix(anotherAddr) + " address = " + VOSManager.getAddressSuffix(localMac));
            if (!TextUtils.isEmpty(anotherAddr) && !TextUtils.isEmpty(localMac) && localMac.equalsIgnoreCase(anotherAddr)) {
                BluetoothDevice sDevice = mBluetoothAdapter.getRemoteDevice(anotherAddr);
                if (sDevice != null && !VivoUtils.isTwsPlusDevice(device)) {
                    disconnectAllProfile(sDevice);
                }
            }
        }


        // Provider states 1, 2 and 3: a GAIA link is being set up or already up
        if (connectionState == 2
                || connectionState == 1
                || connectionState == 3) {
            // Link busy: the same device returns false. Another device drops the current link and
            // is queued in mReplaceDevice, which onConnectionStateHasChanged connects when state 0
            // arrives.
            BluetoothDevice connectedDevice = getDevice();
            VOSManager.d("TwsService", "getDevice = " + VOSManager.getAddressSuffix(getDevice()) + "connection State = " + getConnectionState());
            if (device.equals(connectedDevice)) {
                VOSManager.w("TwsService", "connection false: a device is already connected. " + VOSManager.getAddressSuffix(getDevice()));
                return false;
            }
            String anotherAddr = getTwsPeerAddress(device);
            VOSManager.d("TwsService", "disconnect oldDevice:address " + VOSManager.getAddressSuffix(device)
                    + ", anotherAddr= " + VOSManager.getAddressSuffix(anotherAddr));
            if (!TextUtils.isEmpty(anotherAddr)) {
                // During an upgrade the peer of the new device has its profiles dropped, unless
                // the device is TWS+.
                if (mBluetoothAdapter != null && isLocalUpgrading()) {
                    BluetoothDevice sDevice = mBluetoothAdapter.getRemoteDevice(anotherAddr);
                    VOSManager.d("TwsService", "disconnect oldDevice:address " + VOSManager.getAddressSuffix(device)
                            + ", anotherDevice=" + VOSManager.getAddressSuffix(sDevice)
                            + " isTwsPlus=" + !VivoUtils.isTwsPlusDevice(device));
                    if (sDevice != null && !VivoUtils.isTwsPlusDevice(device)) {
                        disconnectAllProfile(sDevice);
                    }
                }
            }
            disconnectDevice();
            mReplaceDevice = device;
            return true;
        }

        // Example with a budget of 6: calls 1 to 6 attempt with counts 0 to 5. The seventh sees 6,
        // resets the count, tries another connected device and, during an upgrade, reports error
        // 8.
        int max_retry = isLocalUpgrading() ? 12 : 6;
        VOSManager.d("TwsService", "connectToDevice: isLocalUpgrading() " + isLocalUpgrading()
                + " retryConnectCount = " + retryConnectCount + " retry_max = " + max_retry);
        if (retryConnectCount >= max_retry) {
            retryConnectCount = 0;
            // 连接前置设备
            connectPreDevice();
            if (isLocalUpgrading()) {
                notifyUpdateError(new UpgradeError(8));
            }
            return false;
        } else {
            // A connect call that fails at once is retried through message 4 after 3000 ms. On
            // success the API subscriber is removed and added again so it is registered exactly
            // once.
            if (!mGAIABREDRProvider.connect(device.getAddress(), this)) {
                Message msg = mHandler.obtainMessage(4, device);
                mHandler.sendMessageDelayed(msg, 3000);
            } else {
                GaiaClientService.getPublisherManager().unsubscribe(mApiVersionSubscriber);
                GaiaClientService.getPublisherManager().subscribe(mApiVersionSubscriber);
            }
        }
        // Counted for both outcomes, so immediate failures also use up the budget.
        retryConnectCount++;
        return true;
    }

    /**
     * Same profile rule as connectToDevice, but reuses the provider's last device through its own
     * reconnect.
     */
    private boolean reconnectToDevice(Context context) {
        BluetoothDevice device = getDevice();
        VOSManager.d("TwsService", "reconnectToDevice:address " + VOSManager.getAddressSuffix(device));
        if (device == null) {
            return false;
        }
        if (getHeadsetConnectionState(device) != BluetoothHeadset.STATE_CONNECTED
                && getA2dpConnectionState(device) != BluetoothA2dp.STATE_CONNECTED
                && !isLocalUpgrading()) {
            VOSManager.d("TwsService", "profiles all disconnected, ignore this re-connection for " + VOSManager.getAddressSuffix(device));
            return false;
        }
        return mGAIABREDRProvider.reconnectToDevice(context);
    }


    /**
     * Drops headset and A2DP only for profiles where the device is listed as connected.
     */
    private void disconnectAllProfile(BluetoothDevice device) {
        VOSManager.d("TwsService", "try disconnectAllProfile for " + VOSManager.getAddressSuffix(device));
        if (mHeadsetService != null) {
            if (mHeadsetService.getConnectedDevices().contains(device)) {
                disConnectHeadset(device);
            }
        }


        if (mA2dpService != null) {
            if (mA2dpService.getConnectedDevices().contains(device)) {
                disConnectA2dp(device);
            }
        }
    }


    /**
     * A no-op when there is no device, which also keeps onDestroy from reaching into an idle
     * provider.
     */
    public void disconnectDevice() {
        BluetoothDevice device = getDevice();
        if (device == null) {
            VOSManager.w("TwsService", "disconnectDevice: no device to disconnect.");
            return;
        }
        mGAIABREDRProvider.disconnect();
    }


    /**
     * Headset devices come first, then A2DP devices not already listed. Only vendor devices are
     * included.
     */
    public List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        if (mHeadsetService != null) {
            for (BluetoothDevice device : mHeadsetService.getConnectedDevices()) {
                if (isVendorDevice(device)) {
                    devices.add(device);
                }
            }
        }

        if (mA2dpService != null) {
            for (BluetoothDevice device : mA2dpService.getConnectedDevices()) {
                if (!devices.contains(device) && isVendorDevice(device)) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }


    /**
     * Connects the first listed vendor device that differs from the current GAIA device. Returns
     * whether such a device was found.
     */
    private boolean connectPreDevice() {
        List<BluetoothDevice> connectedDevices = getConnectedDevices();
        //only connect pre where current device is A, reconnect to B
        for (BluetoothDevice device : connectedDevices) {
            if (!device.equals(getDevice())) {
                VOSManager.d("TwsService", "onConnectionStateHasChanged: reconnect to pre dev " + VOSManager.getAddressSuffix(device));
                connectToDevice(device);
                return true;
            }
        }
        return false;
    }



    /**
     * BOND_NONE when no device is attached.
     */
    public int getBondState() {
        BluetoothDevice device = getDevice();
        return (device != null) ? device.getBondState() : BluetoothDevice.BOND_NONE;
    }


    public BluetoothDevice getDevice() {
        return mGAIABREDRProvider != null ? mGAIABREDRProvider.getDevice() : null;
    }


    /**
     * Peer from the stored pairing, resolved through the adapter. Null when there is no device, no
     * adapter or no stored peer.
     */
    public BluetoothDevice getAnotherDevice() {
        BluetoothDevice device = getDevice();
        if (device == null || mBluetoothAdapter == null) {
            return null;
        }
        String address = getTwsPeerAddress(device);
        if (!TextUtils.isEmpty(address)) {
            return mBluetoothAdapter.getRemoteDevice(address);
        }
        return null;
    }



    public String getAnotherDeviceAddress() {
        return getTwsPeerAddress(getDevice());
    }


    /**
     * Translates provider states into BluetoothProfile constants. STATE_CONNECTED is 2 and
     * STATE_DISCONNECTED is 0, which is why other code compares the result with raw 2 and 0.
     */
    public int getConnectionState() {

        // provider states: 1 connecting, 2 connected, 3 disconnecting, anything else disconnected
        switch (mGAIABREDRProvider.getState()) {
            case 1:
                return BluetoothProfile.STATE_CONNECTING;

            case 2:
                return BluetoothProfile.STATE_CONNECTED;

            case 3:
                return BluetoothProfile.STATE_DISCONNECTING;

            default:
                return BluetoothProfile.STATE_DISCONNECTED;
        }
    }


    /**
     * Queues the send on LocalThreadPool, so true means the send was submitted, not that it was
     * delivered. Exceptions inside the task are not reported back.
     */
    public boolean sendGAIAPacket(final byte[] packet) {
        if (TransportManager.getInstance() == null ||
                TransportManager.getInstance().getMainDataSender() == null) {
            VOSManager.e("TwsService", "sendGAIAPacket failed, MainDataSender is null");
            return false;
        }
        try {
            LocalThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    TransportManager.getInstance().getMainDataSender().sendData(packet);
                }
            });
            return true;
        } catch (Exception exception) {
            VOSManager.e("TwsService", "submit sendData failed,packet:["
                    + BytesUtils.getHexadecimalStringFromBytes(packet) + "]", exception);
            return false;
        }
    }


    public boolean isGaiaReady() {
        return mGAIABREDRProvider.isGaiaReady();
    }


    public boolean hasTwoEarbuds() {
        return mHasTwoEarbud;
    }

    public EarInfo getInfo() {
        return mEarInfo;
    }


    /**
     * Arms the keep-alive loop and a 15-minute forced stop, drops A2DP on the GAIA device, then
     * hands the file to the provider.
     */
    private void startUpgrade(File file) {
        VOSManager.d("TwsService", "startUpgrade");
        //start SDK upgrade
        if (mGAIABREDRProvider != null) {
            // A new Handler is created here if onDestroy set it to null; otherwise leftover
            // keep-alive posts are cleared first.
            if (null == mKeepAliveHandler) {
                mKeepAliveHandler = new Handler();
            } else {
                mKeepAliveHandler.removeCallbacksAndMessages(null);
            }
            // The posts are made from a pool thread; the handler still runs them on its own
            // Looper.
            LocalThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    mKeepAliveHandler.post(mKeepAliveRunnable);
                    mKeepAliveHandler.postDelayed(mStopKeepAliveRunnable, 15 * 60 * 1000L);
                }
            });
            VOSManager.d("TwsService", "startUpgrade==> start");
            if (getDevice() != null) {
                disConnectA2dp(getDevice());
            }
            mGAIABREDRProvider.startUpgrade(mContext, file);

        }
    }




    /**
     * Along with the provider abort, clears the watchdog and pause bookkeeping so a later upgrade
     * starts a fresh 15 minutes.
     */
    public void abortUpgrade() {
        VOSManager.d("TwsService", "abortUpgrade");
        mGAIABREDRProvider.abortUpgrade();
        handler.removeMessages(4);
        mStartUpgradeTimeReal = 0;
        mUpgradeTimeWhenPause = 0;
    }


    /**
     * Provider's overall flag. isLocalUpgrading is the one most checks in this service use.
     */
    public boolean isUpgrading() {
        return mGAIABREDRProvider.isUpgrading();
    }


    public boolean isLocalUpgrading() {
        return mGAIABREDRProvider.isLocalUpgrading();
    }


    public boolean isUpgradePrepare() {
        return mUpgradePrepare;
    }


    public void sendConfirmation(int type, boolean confirm) {
        mGAIABREDRProvider.sendConfirmation(type, confirm);
    }

    /**
     * Disabling also clears the watchdog state, like abortUpgrade.
     */
    public void enableUpgrade(boolean enable) {
        VOSManager.d("TwsService", "enableUpgrade");
        mGAIABREDRProvider.enableUpgrade(enable);
        if (!enable) {
            handler.removeMessages(4);
            mStartUpgradeTimeReal = 0;
            mUpgradeTimeWhenPause = 0;
        }
    }


    /**
     * For the current device, a new bond triggers an SDP fetch so vendor UUIDs become known.
     * Losing a bond removes the stored pairing entry for any vendor device, and fails a running
     * upgrade when it is the current device.
     */
    @Override
    public void onBondStateChange(BluetoothDevice device, int newState) {
        BluetoothDevice currDevice = getDevice();


        if (device != null && currDevice != null &&
                device.getAddress().equals(currDevice.getAddress())) {
            if (mShowDebugLogs) {
                VOSManager.i("TwsService", "ACTION_BOND_STATE_CHANGED for " + VOSManager.getAddressSuffix(device.getAddress()) + " with bond state " + BLEUtils.getBondStateName(newState));
            }
            if (newState == BluetoothDevice.BOND_BONDED) {
                device.fetchUuidsWithSdp();
            }
        }

        // Requires a current GAIA device, so unbonding while idle leaves stored pairings in place.
        if (device != null && getDevice() != null) {
            if (newState == BluetoothDevice.BOND_NONE) {
                if (sAdapterService.isVendorDevice(device)) {
                    sAdapterService.removeLocalTwsAddress(device);
                }
                if (device.getAddress().equalsIgnoreCase(getDevice().getAddress())){
                    clearUpgradeForDisconnect();
                }
            }
        } else {
            VOSManager.e("TwsService", "onBondStateChange device == null or getDevice() == null");
        }
    }


    /**
     * Callbacks hear STATE_OFF first, then a running upgrade fails with error 8. notifyUpdateError
     * does not skip error 8 while the adapter is off.
     */
    @Override
    public void onBluetoothDisabled() {
        VOSManager.d("TwsService", "onBluetoothDisabled");
        for (OnBluetoothStateChangedCallback listener : mBluetoothStateChangedCallbacks) {
            listener.onBluetoothStateChanged(BluetoothAdapter.STATE_OFF);
        }
        try {
            Message msg = mHandler.obtainMessage(205);
            mHandler.sendMessage(msg);
            clearUpgradeForDisconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBluetoothEnabled() {
        VOSManager.d("TwsService", "onBluetoothEnabled");
        for (OnBluetoothStateChangedCallback listener : mBluetoothStateChangedCallbacks) {
            listener.onBluetoothStateChanged(BluetoothAdapter.STATE_ON);
        }
        Message msg = mHandler.obtainMessage(204);
        mHandler.sendMessage(msg);
    }


    /**
     * Entry point for everything the BR/EDR provider posts. State changes go to
     * onConnectionStateHasChanged, packets to MainGaiaManager and upgrade events to
     * onReceiveUpgradeMessage; errors are only logged.
     */
    private void handleMessageFromProvider(Message msg) {
        // provider messages: 0 connection state, 1 GAIA packet, 2 error, 3 GAIA ready, 4 upgrade
        switch (msg.what) {
            case 0:
                // The state arrives boxed in msg.obj and is unboxed by the cast.
                int state = (int) (msg.obj);
                if (mShowDebugLogs) {
                    String description;
                    switch (state) {
                        case 1:
                            description = "CONNECTING";
                            break;
                        case 2:
                            description = "CONNECTED";
                            break;
                        case 3:
                            description = "DISCONNECTING";
                            break;
                        case 0:
                            description = "DISCONNECTED";
                            break;
                        default:
                            description = "UNKNOWN";
                            break;
                    }
                    VOSManager.d("TwsService", "Handle a message from BR/EDR Provider: " + getDevice() + " CONNECTION_STATE_HAS_CHANGED: " + description);
                }
                onConnectionStateHasChanged(state);
                break;
            case 3:
                if (mShowDebugLogs) {
                    VOSManager.d("TwsService", "Handle a message from BR/EDR Provider: " + "GAIA_READY");
                }
                // GAIA ready starts checkDeviceGaiaConnect's requests and its 3-second check.
                checkDeviceGaiaConnect();
                break;
            case 1:
                byte[] data = (byte[]) msg.obj;
                // Packet logging is skipped during upgrades because upgrade traffic is heavy.
                if (mShowDebugLogs && !isUpgrading()) {
                    VOSManager.d("TwsService", "Handle a message from BR/EDR Provider: " + "GAIA_PACKET");
                }
                if (mGaiaManager != null) {
                    mGaiaManager.onReceiveGAIAPacket(data);
                }
                break;
            case 2:
                int error = (int) msg.obj;
                String errorString = "UNKNOWN";
                switch (error) {
                    case 0:
                        errorString = "CONNECTION_FAILED";
                        break;
                    case 1:
                        errorString = "CONNECTION_LOST";
                        break;
                    default:
                        errorString += " " + error;
                        break;
                }
                VOSManager.d("TwsService", "Handle a message from BR/EDR Provider: " + "ERROR: " + errorString);
                break;
            case 4:
                onReceiveUpgradeMessage(msg.arg1, msg.obj);
                break;
            default:
                if (mShowDebugLogs) {
                    VOSManager.d("TwsService", "Handle a message from BR/EDR Provider: " + "UNKNOWN MESSAGE: " + msg.what + " obj: " + msg.obj);
                }
                break;
        }
    }


    /**
     * Retry budget of 6, or 12 during an upgrade, matching connectToDevice.
     */
    private void onConnectionStateHasChanged(int state) {
        int maxRetryConnectCount = 6;

        if (isLocalUpgrading()) {
            maxRetryConnectCount = maxRetryConnectCount * 2;
        }

        // 2: connected
        if (state == 2) {
            // A fresh link clears the manager's state before any new request is sent.
            mGaiaManager.reset();

            checkDeviceGaiaConnect();
            //ear info
            if (mEarInfo == null) {
                mEarInfo = new EarInfo();

            }
            fillEarModelInfoWithModel(mEarInfo, mModel);

        } else if (state == 0) {
            // During an upgrade, listeners hear of the disconnect only once retries run out, not
            // on each failed attempt.
            if (!isLocalUpgrading()||retryConnectCount >= maxRetryConnectCount ) {
                //最后一次连接失败再过消息
                notifyGaiaConnectStateChange(getDevice(), false);
                cancelNotifications();
            }
        }

        // 3: disconnecting
        if (state == 3) {
            // Info completeness is reset only for a real disconnect, not for GAIA switches or
            // upgrades.
            if (!isSwitchForGaia && !isSwitchGaiaForUpgrade && !isLocalUpgrading()) {
                isGetAllInfo = false;
            }
        }

        // 0: disconnected
        if (state == 0) {
            VOSManager.d("TwsService", "onConnectionStateHasChanged: BREDRProvider.State.DISCONNECTED");
            if (retryConnectCount == 0) {
                //手动断开或者异常断开
                if (isLocalUpgrading() && !isSwitchGaiaForUpgrade) {
                    // No retry pending and an upgrade running: reconnect the same device, unless a
                    // switch to the other earbud is under way.
                    VOSManager.i("TwsService", "onConnectionStateHasChanged , BREDRProvider.State.DISCONNECTED");
                    connectToDevice(getDevice());
                } else {
                    // A switch queued by connectToDevice is completed now that the old link is
                    // down.
                    if (mReplaceDevice != null) {
                        VOSManager.d("TwsService", "onConnectionStateHasChanged: handleGaiaSwitch " + VOSManager.getAddressSuffix(mReplaceDevice));
                        connectToDevice(mReplaceDevice);
                    } else {
                        // Headset still connected means the link dropped but the earbud is still
                        // there, so GAIA is reconnected without clearing state.
                        if (getDevice() != null && mHeadsetService != null && mHeadsetService.getConnectionState(getDevice()) == BluetoothProfile.STATE_CONNECTED) {
                            VOSManager.d("TwsService", "onConnectionStateHasChanged: reconnect " + VOSManager.getAddressSuffix(getDevice()));
                            connectToDevice(getDevice());
                            return;
                        }
                        VOSManager.d("TwsService", "device disconnect");
                        // The earbud is really gone: drop ear info, try another connected device
                        // and reset the cached state.
                        mEarInfo = null;
                        connectPreDevice();
                        cancelNotifications();
                        resetEarbudState();

                    }
                }
            } else if (retryConnectCount > 0 && retryConnectCount < maxRetryConnectCount) {
                // Example: count 3 of 6 reposts message 4 with mTempDevice after 3000 ms and
                // closes RFCOMM so the next try starts clean.
                VOSManager.d("TwsService", "retry once more " + retryConnectCount);
                mHandler.removeMessages(4);
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = mTempDevice;
                mHandler.sendMessageDelayed(msg, 3000);
                closeRfcomm();
            } else if (retryConnectCount >= maxRetryConnectCount) {
                // Budget used up: during an upgrade this fails with error 8; otherwise it moves to
                // another connected device.
                VOSManager.d("TwsService", "stop retry ");
                mEarInfo = null;
                retryConnectCount = 0;
                if (isLocalUpgrading()) {
                    disconnectDevice();
                    notifyUpdateError(new UpgradeError(8));
                } else {
                    connectPreDevice();
                }
                resetEarbudState();

            }
        }

    }



    /**
     * Example: model 17 gives 17/4 = 4, model 30 gives 7, model 33 gives 8. Java division
     * truncates toward zero, so an unknown model of -1 maps to type 0. The parameter shadows the
     * field of the same name.
     */
    private void fillEarModelInfoWithModel(EarInfo mEarInfo, int model) {
        if (mEarInfo == null) {
            return;
        }
        int type = model / 4;

        if (type == 0) {
            mEarInfo.setEarModel("vivo Earphone");
        } else if (type == 4) {
            mEarInfo.setEarModel("DPD1903");
        } else if (type == 7) {
            mEarInfo.setEarModel("DPD2039");
        } else if (type == 8) {
            mEarInfo.setEarModel("DPD2039B");
        } else {
            mEarInfo.setEarModel("Earphone");
        }
    }


    //状态变化全部重置
    private void resetEarbudState() {
        // Box battery, settings and status go back to defaults. Earbud battery levels and software
        // versions keep their last values.
        VOSManager.d("TwsService", "resetEarbudState");

        mCurrentEarStatus = 0; //保存之前还原初始值,断开之前读取的信息清空

        mBoxBattery = -1;
        mChargingState = 0;

        mLeftDoubleClickFunc = 0;
        mRightDoubleClickFunc = 0x10;

        mWearMonitorConf = 0x1;
        mMicConf = 0;
        mAOVConf = 0;
        mVolumeAdjustConf = 0x3;


        mLeftEarBudHardVersion = 0xFF;
        mRightEarBudHardVersion = 0xFF;
        mRssi = 0;
        mAutoPlayConf = 0x1;

        mANCModeConf = 0;
        mCurrentEarStatus = 0;
        mEarphoneWearStatus = 0;
        mEarphoneInBaseStatus = 0;

        isSwitchGaiaForUpgrade = false;
        isSwitchForGaia = false;

        // Persisted so getCurrentEarStatus, which reads preferences, also returns 0.
        PrefsUtils.putInt(mContext, "vivo_earbud_status", mCurrentEarStatus);
    }


    //register
    private void registerBluetoothReceiver() {
        // The bond receiver also receives pairing requests. The state receiver turns adapter
        // on/off into onBluetoothEnabled/onBluetoothDisabled.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        registerReceiver(mBondStateReceiver, filter);

        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBluetoothStateReceiver, filter2);

    }

    //UNregister
    private void unregisterBluetoothReceiver() {
        unregisterReceiver(mBondStateReceiver);
        unregisterReceiver(mBluetoothStateReceiver);
    }




    /**
     * User-requested stop. It clears flags, timers and recovery, reports error 100 and a failed
     * install, then reconnects the profiles that the upgrade dropped.
     */
    public void stopUpgrade() {
        VOSManager.d("TwsService", "stopUpgrade");
        purGetEarInfo = 0;
        updateFlag = 0;
        setUpdateTarget(0);
        handler.removeMessages(401);
        handler.removeMessages(4);
        mStartUpgradeTimeReal = 0;
        mUpgradeTimeWhenPause = 0;
        handler.removeMessages(9);
        exitRecoveryMode();
        if (mUpgradeState != 4) {
            updateUpgradeState(3);
        }
        abortUpgrade();
        enableUpgrade(false);
        mUpgradePercentage = 0;
        mUpgradePrepare = false;
        isWaitingForUpgrade = false;

        // Tells the earbuds through the manager that the upgrade ended with result 1.
        mGaiaManager.notifyUpgradeResult(1);
        updateUpgradeState(3);
        if (mProgressListener != null) {
            mProgressListener.updateError(new UpgradeError(100));
        }

        if (weldeZoNotifier != null) {
            try {
                weldeZoNotifier.onInstallFailed();
            } catch (RemoteException e) {
                VOSManager.e("TwsService", "stopUpgrade==> onInstallFailed:", e);
            }
        }

        mLeftEarbudUpdateTime = 0;
        mRightEarbudUpdateTime = 0;
        mLeftEarbudOldVersion = 0;
        mRightEarbudOldVersion = 0;
        // Restores A2DP and headset on the GAIA device, since startUpgrade dropped A2DP.
        connectDeviceProfile(getDevice());
        stopKeepAlive();
    }

    /**
     * Posted from a pool thread onto the keep-alive handler. The runnable reads the handler again
     * at run time.
     */
    private void stopKeepAlive() {
        if (null != mKeepAliveHandler) {
            LocalThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    mKeepAliveHandler.post(mStopKeepAliveRunnable);
                }
            });
        }
    }
    /**
     * SCO audio connected: for model/4 == 0 pairs a running upgrade fails with error 13 and RFCOMM
     * closes; for other models the watchdog pauses. Audio ending resumes the watchdog with the
     * time that is left.
     */
    private void handleAudioStateChanged(Intent intent) {
        int newState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
        VOSManager.d("TwsService", "AUDIO_STATE_CHANGED==> newState=" + newState);
        if (newState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
            if(isTws1Device()){
                if (isLocalUpgrading()) {
                    notifyUpdateError(new UpgradeError(13));
                    closeRfcomm();
                }
            }else{
                VOSManager.d("TwsService", "handleAudioStateChanged isLocalUpgrading()="+isLocalUpgrading() + ", mUpgradeTimeWhenPause=" + mUpgradeTimeWhenPause + ", mStartUpgradeTimeReal=" + mStartUpgradeTimeReal);
                // Pause the upgrade timeout while a call is active; message 4 resets the upgrade process
                if (isLocalUpgrading() && (mStartUpgradeTimeReal != 0)) {
                    // Example: started 200000 ms ago with 100000 already used gives 300000 used.
                    mUpgradeTimeWhenPause = mUpgradeTimeWhenPause + (System.currentTimeMillis() - mStartUpgradeTimeReal);
                    if(handler.hasMessages(4)){
                        handler.removeMessages(4);
                    }
                }
            }
            mIsInCalling = true;
        } else{
            if(!isTws1Device()){
                VOSManager.d("TwsService", "handleAudioStateChanged isLocalUpgrading()="+isLocalUpgrading() + ", mUpgradeTimeWhenPause=" + mUpgradeTimeWhenPause+", handler.hasMessages(RESET_UPGRADE_PROCESS)="+handler.hasMessages(4));
                if(mUpgradeTimeWhenPause < 0){
                    // Clamps a negative total so the remaining delay cannot exceed 900000 ms.
                    mUpgradeTimeWhenPause = 0;
                }
                // Resume the upgrade timeout (15 minutes in total) with the time left
                if(!handler.hasMessages(4) && isLocalUpgrading() && mUpgradeTimeWhenPause < 900000L){
                    // Example: 600000 used gives a 300000 ms delay, and the running stretch
                    // restarts now.
                    handler.sendEmptyMessageDelayed(4, 900000L - mUpgradeTimeWhenPause);
                    mStartUpgradeTimeReal = System.currentTimeMillis();
                }
            }
            mIsInCalling = false;
        }
    }
    /**
     * The -1 guard is needed because -1/4 is 0, which would otherwise count an unknown model as
     * type 0.
     */
    private boolean isTws1Device(){
        return mModel > -1 && mModel / 4 == 0;
    }

    private boolean isTwsNeoDevice(){
        return mModel > -1 && mModel / 4 == 4;
    }

    /**
     * Box information type 20 is not requested during an upgrade, so the link carries upgrade
     * traffic only.
     */
    private void triggerCollectBoxStatusData() {
        if(isLocalUpgrading()){
            VOSManager.d("TwsService", "triggerCollectBoxStatusData isLocalUpgrading=" + isLocalUpgrading());
            return;
        }

        getInformation(20);
    }

    private void saveBoxInfoToPref(String serialNumber, int softwareVersion, int hardwareVersion,int buttonState,int typecState,int lightState) {
        PrefsUtils.putString(mContext, "box_serial_number", serialNumber, "box_information");
        PrefsUtils.putString(mContext, "box_hardware", String.valueOf(hardwareVersion), "box_information");
        PrefsUtils.putString(mContext, "box_button_state", String.valueOf(buttonState), "box_information");
        PrefsUtils.putString(mContext, "box_typec_state", String.valueOf(typecState), "box_information");
        PrefsUtils.putString(mContext, "box_light_state", String.valueOf(lightState), "box_information");
    }

    // Collects the box status; the map is built but not passed on anywhere.
    private void tryUploadBoxStatusToServer() {
        HashMap<String, String> headParam = new HashMap<>();

        headParam.put("version_number", String.valueOf(mBoxSoftVersion));
        if (TextUtils.isEmpty(mSerialNumber)) {
            BluetoothDevice device = getDevice();
            headParam.put("serial_number", device == null ? "":device.getAddress());
        } else {
            headParam.put("serial_number", mSerialNumber);
        }

        headParam.put("button", String.valueOf(mButtonState));
        headParam.put("type-c", String.valueOf(mTypecState));
        headParam.put("light_on", String.valueOf(mLightstate));
    }

    private void triggerCollectBoxUpgradeData() {
        getInformation(21);
    }

    /**
     * Without a notifier nothing is sent and the timestamp stays, so the heartbeat in
     * onRemoteBatteryResponse keeps retrying.
     */
    private void notifierBatteryChange(int left, int right, int box, int state) {
        if (weldeZoNotifier != null) {
            try {
                weldeZoNotifier.onBatteryLevelChange(left, right, box, state);
            } catch (Exception e) {
                VOSManager.e("TwsService", "onBatteryLevelChange",e);
            }
            mLastRemoteBatteryTime = System.currentTimeMillis();
        }
    }

    /**
     * A pending message 9 means a check is already running, so a repeated GAIA_READY does not
     * stack requests. handleGaiaConnect removes the message on success; otherwise it forces a
     * reconnect after 3 s.
     */
    public void checkDeviceGaiaConnect() {
        if (mHandler.hasMessages(9)) {
            VOSManager.d("TwsService", "checkDeviceGAIAConnect, waiting response");
            return;
        }
        VOSManager.d("TwsService", "checkDeviceGAIAConnect");
        if (mGaiaManager != null) {
            getInformation(1);
            getInformation(10);
            mHandler.removeMessages(9);
            Message msg = mHandler.obtainMessage(9);
            mHandler.sendMessageDelayed(msg, 3*1000);//3 seconds timeout
        }
    }
    private void getInformationFromDevice() {
        getInformationFromDevice(false);
    }
    private void getInformationFromDevice(boolean needStateInfo) {
        VOSManager.d("TwsService", "getInformationFromDevice"+ needStateInfo);
        if (mGaiaManager != null && !isLocalUpgrading()) {
            mGaiaManager.checkInformationFromDevice(needStateInfo);
        }
    }

    /**
     * Example: type 0 with mode 2 gives mode 4. Types 1 and 2 keep their own number. A type-0 mode
     * outside 0 to 3 leaves mEarNoiseModel unchanged. The raw mode is always stored as the
     * reduce-noise mode.
     */
    private void setNosiemodelFromEarResponse(int type, int model) {
        switch (type) {
            case 1:
                mEarNoiseModel = 1;
                setEraReduceNosieModel(model);
                break;
            case 2:
                mEarNoiseModel = 2;
                setEraReduceNosieModel(model);
                break;
            case 0:
                if(model == 0){
                    mEarNoiseModel = 0;
                }
                if(model == 1){
                    mEarNoiseModel = 3;
                }
                if(model == 2){
                    mEarNoiseModel = 4;
                }
                if(model == 3){
                    mEarNoiseModel = 5;
                }
                setEraReduceNosieModel(model);
                break;
            default:
                mEarNoiseModel = 4;
                setEraReduceNosieModel(model);
                break;
        }
    }

    /**
     * Records the state per address. For TWS+ devices it reports connected when either side is
     * connected. Reports are skipped while isSwitchForGaia is set.
     */
    private void notifyGaiaConnectStateChange(BluetoothDevice device, boolean value) {
        VOSManager.d("TwsService", "notifyGaiaConnectStateChange: device " + VOSManager.getAddressSuffix(device) + " value "+ value);
        if(device == null){
            return;
        }
        if (!mGaiaConnectStateMap.containsKey(device.getAddress())) {
            mGaiaConnectStateMap.put(device.getAddress(), value);
        } else {
            mGaiaConnectStateMap.replace(device.getAddress(), value);
        }
        if (VivoUtils.isTwsPlusDevice(device)) {
            if (value || isGaiaConnected(getTwsPeerAddress(device))) {
                value = true;
            } else {
                value = false;
            }
        }
        if(device != null) {
            if (weldeZoNotifier != null && !isSwitchForGaia) {
                try {
                    VOSManager.d("TwsService", "notifyGaiaConnectStateChange: notify device" + VOSManager.getAddressSuffix(device) + " value " + value);
                    weldeZoNotifier.onRemoteDeviceStatusChange(device,value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isGaiaConnected(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        // Unknown addresses count as not connected.
        return mGaiaConnectStateMap.getOrDefault(address, false);
    }

    /**
     * Replays features already known. Only when none are known, and the link is up and ready, does
     * it ask the device.
     */
    private void getGAIAFeatures() {
        int count = 0;
        for (int i = 0; i < mGAIAFeatures.length; i++) {
            if (mGAIAFeatures[i]) {
                mGaiaManagerListener.onFeatureSupported(i);
                count++;
            }
        }
        // No feature known yet: ask the connected device for its supported features
        if (count == 0 && getConnectionState() == BluetoothProfile.STATE_CONNECTED && isGaiaReady()) {
            mGaiaManager.getSupportedFeatures();
        }
    }

    /**
     * Example: a TWS+ earbud whose own entry is false but whose peer's entry is true reports true.
     * A device with no entry reports true only for TWS+ when the peer has a true entry.
     */
    public boolean isGetInfoFromEarBud(BluetoothDevice device) {
        if(device == null){
            return false;
        }
        boolean istws = VivoUtils.isTwsPlusDevice(device);
        boolean Gaiaconnect = false;
        if (mGaiaConnectStateMap != null) {
            /* if one device is GAIA connected, then other device should take it as connected too */
            if (mGaiaConnectStateMap.containsKey(device.getAddress())) {
                if (isGaiaConnected(device.getAddress())) {
                    Gaiaconnect = true;
                } else if (istws && isGaiaConnected(getTwsPeerAddress(device))) {
                    Gaiaconnect = true;
                }
            } else {
                String peerAddress = getTwsPeerAddress(device);
                if (!TextUtils.isEmpty(peerAddress)) {
                    if (istws && mGaiaConnectStateMap.containsKey(peerAddress)) {
                        if (isGaiaConnected(device.getAddress())) {
                            Gaiaconnect = true;
                        } else if (istws && isGaiaConnected(getTwsPeerAddress(device))) {
                            Gaiaconnect = true;
                        }
                    }
                }
            }
        }
        VOSManager.d("TwsService", "isGetInfoFromEarBud: device " + VOSManager.getAddressSuffix(device) + " istws = " + istws + " Gaiaconnect "+ Gaiaconnect);
        return Gaiaconnect;
    }

    public int getLeftEarBudBattery() {
        VOSManager.d("TwsService", "getLeftEarBudBattery: " + mLeftEarBudBattery);
        return mLeftEarBudBattery;
    }

    public int getRightEarBudBattery() {
        VOSManager.d("TwsService", "getRightEarBudBattery: conf = " + mRightEarBudBattery);
        return mRightEarBudBattery;
    }

    public int getBoxBattery() {
        VOSManager.d("TwsService", "getBoxBattery: conf = " + mBoxBattery);
        return mBoxBattery;
    }

    /**
     * Any nonzero charge mask, whether an earbud or the box, counts as charging.
     */
    public boolean isCharging() {
        VOSManager.d("TwsService", "mChargingState: charge = " + mChargingState);
        return mChargingState >= 1;
    }

    public int getLeftDoubleClickFunc() {
        VOSManager.d("TwsService", "getLeftDoubleClickFunc: conf = " + mLeftDoubleClickFunc);
        return mLeftDoubleClickFunc;
    }

    public int getRightDoubleClickFunc() {
        VOSManager.d("TwsService", "getRightDoubleClickFunc: conf = " + mRightDoubleClickFunc);
        return mRightDoubleClickFunc;
    }

    public int getWearMonitorConf() {
        VOSManager.d("TwsService", "getWearMonitorConf: conf = " + mWearMonitorConf);
        return mWearMonitorConf;
    }

    public int getWearStatusConf() {
        VOSManager.d("TwsService", "getWearStatusConf: conf = " + mEarphoneWearStatus);
        return mEarphoneWearStatus;
    }

    public int getMicConf() {
        VOSManager.d("TwsService", "getMicConf: conf = " + mMicConf);
        return mMicConf;
    }

    public int getAOVConf() {
        VOSManager.d("TwsService", "getAOVConf: conf = " + mAOVConf);
        return mAOVConf;
    }

    public int getVolumeAdjustConf() {
        VOSManager.d("TwsService", "getVolumeAdjustConf: conf = " + mVolumeAdjustConf);
        return mVolumeAdjustConf;
    }

    /**
     * Example: left 0x0120 and right 0xFFFF take the smaller, 0x0120, so the known earbud's
     * version is shown. Both unknown give an empty string.
     */
    public String getEarBudSoftwareVersion() {
        int version = Math.min(mLeftEarBudSoftVersion, mRightEarBudSoftVersion);
        VOSManager.d("TwsService", "getEarBudSoftwareVersion: version = " + version);
        if (version == 0xFFFF) {
            return "";
        }
        return VersionUtils.getVersionStringFromInt(version);
    }

    public int getLeftEarBudSoftwareVersion() {
        VOSManager.d("TwsService", "getLeftEarBudSoftwareVersion: version = " + mLeftEarBudSoftVersion);
        return mLeftEarBudSoftVersion;
    }

    public int getLeftEarBudHardwareVersion() {
        VOSManager.d("TwsService", "getLeftEarBudHardwareVersion: version = " + mLeftEarBudHardVersion);
        return mLeftEarBudHardVersion;
    }

    public int getRightEarBudSoftwareVersion() {
        VOSManager.d("TwsService", "getRightEarBudSoftwareVersion: conf = " + mRightEarBudSoftVersion);
        return mRightEarBudSoftVersion;
    }

    public int getRightEarBudHardwareVersion() {
        VOSManager.d("TwsService", "getRightEarBudHardwareVersion: conf = " + mRightEarBudHardVersion);
        return mRightEarBudHardVersion;
    }

    public int getEarBudBoxSoftwareVersion() {
        VOSManager.d("TwsService", "getEarBudBoxSoftwareVersion: conf = " + mBoxSoftVersion);
        return mBoxSoftVersion;
    }

    public int getEarBudBoxHardwareVersion() {
        VOSManager.d("TwsService", "getEarBudBoxHardwareVersion: conf = " + mBoxHardVersion);
        return mBoxHardVersion;
    }

    public int getRssi() {
        VOSManager.d("TwsService", "getRssi: conf = " + mRssi);
        return mRssi;
    }

    public int getAutoPlayConf() {
        VOSManager.d("TwsService", "getAutoPlayConf: conf = " + mAutoPlayConf);
        return mAutoPlayConf;
    }

    public int getANCConf() {
        VOSManager.d("TwsService", "getANCConf: conf = " + mANCModeConf);
        return mANCModeConf;
    }

    /**
     * Each setter stores the value in the cache at once and then sends it. A later response from
     * the earbuds overwrites the cached value.
     */
    public void setRemoteDeviceName(String newName) {
        VOSManager.d("TwsService", "setRemoteDeviceName: " + newName);
        if (mGaiaManager != null) {
            mGaiaManager.setRemoteDeviceName(newName);
        }
    }

    /**
     * Example: type 18 (0x12) is above 6 and is stored as the right-side function; 3 is stored as
     * the left one. Both go through the same manager call.
     */
    public void setDoubleClickStart(int type) {
        VOSManager.d("TwsService", "setDoubleClickStart: " + type);
        if (type > 6) {
            mRightDoubleClickFunc = type;
        } else {
            mLeftDoubleClickFunc = type;
        }
        if (mGaiaManager != null) {
            mGaiaManager.setDoubleClickStart(type);
        }
    }

    /**
     * Values above 6 belong to the right side and are rejected here.
     */
    public void setDoubleClickStartLeft(int type) {
        VOSManager.d("TwsService", "setDoubleClickStartLeft: " + type);
        if (type > 6) {
            VOSManager.e("TwsService", "setDoubleClickStartLeft: invaild value");
            return;
        }
        mLeftDoubleClickFunc = type;
        if (mGaiaManager != null) {
            mGaiaManager.setDoubleClickStart(type);
        }
    }

    /**
     * 22 is the highest right-side value, 6 + 0x10.
     */
    public void setDoubleClickStartRight(int type) {
        VOSManager.d("TwsService", "setDoubleClickStartRight: " + type);
        if (type > 22) {
            VOSManager.e("TwsService", "setDoubleClickStartRight: invaild value");
            return;
        }
        mRightDoubleClickFunc = type;
        if (mGaiaManager != null) {
            mGaiaManager.setDoubleClickStart(type);
        }
    }

    public void setEarMonitor(int type) {
        VOSManager.d("TwsService", "setEarMonitor: " + type);
        mWearMonitorConf = type;
        if (mGaiaManager != null) {
            mGaiaManager.setEarMonitor(type);
        }
    }

    public void setMic(int type) {
        VOSManager.d("TwsService", "setMic: " + type);
        mMicConf = type;
        if (mGaiaManager != null) {
            mGaiaManager.setMic(type);
        }
    }

    public void setAOV(int type) {
        VOSManager.d("TwsService", "setAOV: " + type);
        mAOVConf = type;
        if (mGaiaManager != null) {
            mGaiaManager.setAOV(type);
        }
    }

    public void setVolumeAdjust(int type) {
        VOSManager.d("TwsService", "setVolumeAdjust: " + type);
        mVolumeAdjustConf = type;
        if (mGaiaManager != null) {
            mGaiaManager.setVolumeAdjust(type);
        }
    }

    public void setAutoPlay(int type) {
        VOSManager.d("TwsService", "setAutoPlay: " + type);
        mAutoPlayConf = type;
        if (mGaiaManager != null) {
            mGaiaManager.setAutoPlay(type);
        }
    }

    /**
     * Reads the flag from preferences each time instead of caching it.
     */
    public boolean hasNewVersion() {
        return PrefsUtils.getBoolean(mContext, "has_new_version", false, "update_info");
    }

    public void setAncState(int type) {
        VOSManager.d("TwsService", "setAncState: " + type);
        mANCModeConf = type;
        if (mGaiaManager != null) {
            mGaiaManager.setAncState(type);
        }
    }

    public void getInformation(int type) {
        if (mGaiaManager != null) {
            mGaiaManager.getInformation(type);
        }
    }

    /**
     * The wear change reaches handleGaiaSwitch with the new state already stored.
     */
    private void handleEarphoneWearStateChange(int state) {
        mEarphoneWearStatus = state;
        VOSManager.d("TwsService", "handleEarphoneWearStateChange: state = " + Attribute.WearStatusToString(mEarphoneWearStatus));
        handleGaiaSwitch();
    }

    /**
     * During an upgrade the alert is debounced: rapid changes leave one message 12 after 500 ms.
     * The state is stored afterwards, so the handler reads the new value.
     */
    private void handleEarphoneInbaseStateChange(int state) {
        VOSManager.d("TwsService", "handleEarphoneInbaseStateChange: state = " + state + " isWaitingForUpgrade = " + isWaitingForUpgrade);
        if (isLocalUpgrading()) {
            VOSManager.d("TwsService", "handleEarphoneInbaseStateChange: isLocalUpgrading = true");
            mHandler.removeMessages(12);
            mHandler.sendEmptyMessageDelayed(12, 500);
        }
        mEarphoneInBaseStatus = state;
    }

    /**
     * Acts only for TWS+ devices with two earbuds and no upgrade running.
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

    /**
     * Clears the watchdog, then recalculates the flags. Sides still trailing restart the upgrade;
     * none left means finished.
     */
    private void checkUpgradeFinish() {
        handler.removeMessages(4);
        mStartUpgradeTimeReal = 0;
        mUpgradeTimeWhenPause = 0;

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

    /**
     * Order matters: clearUpdateFlag needs mUpgradeFile, and the profiles dropped for the upgrade
     * are reconnected before information is fetched again.
     */
    private void handleAllDeviceUpgradeFinish() {
        handler.removeMessages(401);
        exitRecoveryMode();
        isWaitingForUpgrade = false;
        cancelFinishNotifications();
        cancelNotifications();
        mGaiaManager.notifyUpgradeResult(0);

        mUpgradePercentage = 0;
        isUpgrading = false;
        updateUpgradeState(5);

        mUpdateInfo = null;
        if (mProgressListener != null) {
            mProgressListener.updateCompleted();
        }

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
        try {
            // TWS+ earbuds each hold their own profiles, so the peer is reconnected too.
            if (VivoUtils.isTwsPlusDevice(getDevice())) {
                connectDeviceProfile(getAnotherDevice());
            }
        } catch (Exception e) {
            VOSManager.e("TwsService", "handleUpgradeFinish: ", e);
        }

        // Writes state 0 again, after clearUpdateFlag already did, before requesting fresh
        // information.
        updateUpgradeState(0);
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
        mLeftEarbudUpdateTime = 0;
        mRightEarbudUpdateTime = 0;
        mLeftEarbudOldVersion = 0;
        mRightEarbudOldVersion = 0;
        setUpdateTarget(0);
        // A success resets the stored failure count.
        PrefsUtils.putInt(mContext, "upgrade_failed_times", 0, "update_info");
        stopKeepAlive();

    }

    /**
     * Runs once the API version is known. It chooses between finishing recovery, fetching
     * information for a new link, and continuing an upgrade after a switch.
     */
    private void handleGaiaConnect() {
        retryConnectCount = 0;

        // In recovery only the upgrade restart is scheduled, 1000 ms later. The low-battery and
        // timeout resets below do not run.
        if (mIsRecoveryMode) {
            VOSManager.d("TwsService", "handleGaiaConnect send RECOVERY_MODE_START_TO_UPGRADE delay 1000ms");
            handler.sendEmptyMessageDelayed(7, 1000);
            return;
        }

        mCancelLowBatteryNotify = false;
        handler.removeMessages(1);
        // Success cancels the 3-second GAIA check from checkDeviceGaiaConnect.
        mHandler.removeMessages(9);

        if (mEarInfo == null) {
            mEarInfo = new EarInfo();
        }
        updateEarInfoAddr();
        // Information requests are not sent while upgrade traffic runs.
        if (!isLocalUpgrading()) {
            getInformation(8);
            getInformation(11);
        }

        VOSManager.d("TwsService", "handleGaiaConnect isSwitchForGaia  " + isSwitchForGaia + " isSwitchGaiaForUpgrade "
                + isSwitchGaiaForUpgrade + " isLocalUpgrading " + isLocalUpgrading() + " "
                + VOSManager.getAddressSuffix(getDevice()));

        if (!isSwitchForGaia && !isSwitchGaiaForUpgrade && !isLocalUpgrading()) {
            isGetAllInfo = false;
            getInformationFromDevice(true);
        }

        // After a switch to the other earbud, or during a model/4 ≤ 0 upgrade, versions are
        // re-read 5 s later so checkUpgradeFinish can decide the next step.
        if (isSwitchGaiaForUpgrade || (isLocalUpgrading() && mModel / 4 <= 0)) {
            mHandler.removeMessages(8);
            isSwitchGaiaForUpgrade = false;
            if (updateTarget != 0) {
                VOSManager.d("TwsService", "handleGaiaConnect get ear version info after 5000ms.");
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 5000);
            }
        }

        // A finished GAIA switch cancels its 20-second timeout and asks again for information
        // types 16 and 15.
        if (isSwitchForGaia) {
            isSwitchForGaia = false;
            mHandler.removeMessages(5);
            getInformation(16);
            getInformation(15);
            VOSManager.d("TwsService", "onGaiaConnected: handleGaiaSwitch finish");
        }

        notifyGaiaConnectStateChange(getDevice(), true);
        // Cancels a pending connect retry, since the link is now up.
        mHandler.removeMessages(4);
    }

    public int getUpgradeStateFromPref() {
        mUpgradeState = PrefsUtils.getVivoEarBudsUpgradeState(getApplicationContext());
        return mUpgradeState;
    }

    /**
     * Persisted at once, so getUpgradeStateFromPref sees it even after a restart.
     */
    public void updateUpgradeState(@VivoDefs.UpgradeState int newUpgradeState) {
        mUpgradeState = newUpgradeState;
        PrefsUtils.saveVivoEarBudsUpgradeState(getApplicationContext(), newUpgradeState);
    }


    /**
     * Return codes: 3 no network, 1 phone below 20, 2 earbud below 20, 4 ready. Example: left -1
     * and right 15 check 15 and return 2; both -1 check -1 and pass as ready.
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

    /**
     * Example: left 8 and right 40 give a minimum of 8; with no left charging bit, 8 is recorded.
     * A report of 3 (8 - 3 = 5) records 3, while a report of 4 keeps 8.
     */
    private void checkEarbudBattery() {
        if (mLeftEarBudBattery != -1 && mRightEarBudBattery != -1) {
            // both earbuds connected
            int bothEarbudsBattery = Math.min(mLeftEarBudBattery, mRightEarBudBattery);
            // Builds a mask of the low sides (1 left, 2 right) and compares it with the charging
            // bits, so a low earbud that is charging is not recorded.
            int bothEarbudsCharging = (mLeftEarBudBattery <= 10 ? 1 : 0) + (mRightEarBudBattery <= 10 ? 2 : 0);
            if (bothEarbudsBattery <= 10 && (bothEarbudsCharging & mChargingState) == 0) {
                if (mLastLowBatteryNotifyValue == -1 || (mLastLowBatteryNotifyValue - bothEarbudsBattery) == 5) {
                    mLastLowBatteryNotifyValue = bothEarbudsBattery;
                }
            }
            if (bothEarbudsBattery > 10) {
                mLastLowBatteryNotifyValue = -1;
            }
        } else if (mRightEarBudBattery == -1) {
            // left earbud only
            if (mLeftEarBudBattery <= 10 && mLeftEarBudBattery != -1 && (mChargingState & 1) == 0) {
                // Single left earbud: only its level and charging bit 1 count.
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
                // Single right earbud: only its level and charging bit 2 count.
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
            // An unknown box level leaves the notice flag unchanged.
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
        // A prompt is scheduled only for model/4 == 4 pairs with a new version known, two earbuds
        // on different versions and no upgrade running. It is delayed 6 s and replaces any pending
        // prompt.
        BluetoothDevice device = getDevice();

        VOSManager.d("TwsService", "device = " + VOSManager.getAddressSuffix(device)
                + " , isTwsNeoDevice = " + isTwsNeoDevice()
                + " , isLocalUpgrading = " + isLocalUpgrading()
                + " , KEY_HAS_NEW_VERSION = " + PrefsUtils.getBoolean(mContext,
                "has_new_version", false, "update_info")
                + " , mLeftEarBudSoftVersion = " + mLeftEarBudSoftVersion
                + " , mRightEarBudSoftVersion = " + mRightEarBudSoftVersion
                + " , mHasTwoEarbud = " + mHasTwoEarbud);
        if (device != null && isTwsNeoDevice()
                && !isLocalUpgrading()
                && PrefsUtils.getBoolean(mContext, "has_new_version", false, "update_info")
                && mHasTwoEarbud
                && mLeftEarBudSoftVersion != mRightEarBudSoftVersion) {
            VOSManager.i("TwsService", "sendMessage SHOW_DIFF_VERSION_MSG");
            mHandler.removeMessages(11);
            Message msg = mHandler.obtainMessage(11);
            mHandler.sendMessageDelayed(msg, 6000);
            return true;
        }
        return false;
    }

    /**
     * Records the device name in VivoDefs.sAliasName, then runs the diff-version check outside
     * upgrades.
     */
    private void handleDeviceGaiaConnect() {
        if (getDevice() == null) {
            VOSManager.e("TwsService", "handleDeviceGaiaConnect getDevice() == null");
            return;
        }
        VivoDefs.sAliasName = getDevice().getName();
        if (!isLocalUpgrading()) {
            VOSManager.i("TwsService", "handleDeviceGaiaConnect showDiffVersionRemindAlert and DiffVersion Notification");
            checkEarbudVersion();
        }
    }


    /**
     * State 1 checks found-version prompt timing; state 3 checks a forced upgrade first, then
     * install prompt timing. Other states return false.
     */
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
            case 2: {
                break;
            }
            case 3: {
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
     * Only update info whose way is 1 qualifies. A check task starts only when PromptStrategy
     * allows it and checkStateForEarbudsUpgrade returns 4.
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

    /**
     * Purpose 0 check, rate-limited by the last-check timestamp and allowed only when the phone is
     * ready (state 4).
     */
    private void checkVersionFromNetwork() {
        long time = System.currentTimeMillis();
        long lastCheckTime = PrefsUtils.getLong(this,
                "time_stamp_of_last_check", 0, "update_info");
        VOSManager.d("TwsService", "checkVersionFromNetwork: lastCheckTime " + lastCheckTime + " time " + (time - lastCheckTime));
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

    /**
     * Only two earbuds on different versions start a purpose-1 check, subject to PromptStrategy
     * timing.
     */
    private boolean checkForDiffVerisonByTime() {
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

    /**
     * With the prompt already shown, a missing timestamp defaults to now, so the interval
     * restarts. Otherwise the download-found time defaults to 0 and the plain strategy decides.
     */
    private boolean checkNewVersionFoundShowByTime() {
        long time = System.currentTimeMillis();
        boolean isShow = PrefsUtils.getBoolean(this, "find_version_already_prompt", false, "update_info");
        long lastCheckTime;
        if (isShow) {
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

    /**
     * Values for updateTarget: 0 none, 1 a single combined upgrade, 2 both earbuds one after the
     * other.
     */
    public @interface UpgradeTarget {
        int NONE = 0;
        int SINGLE_EAR = 1;
        int DOUBLE_EAR = 2;
    }

    /**
     * Same timing scheme as the found-version check, using the install-prompt and
     * download-complete timestamps.
     */
    private boolean checkNewVersionInstallShowByTime() {
        long currentTime = System.currentTimeMillis();
        boolean showTips = PrefsUtils.getBoolean(this, SHOW_INSTALL_VERSION_PREFIX, false, KEY_FOR_UPDATE_INFO);
        long time;
        if (showTips) {
            time = PrefsUtils.getLong(this, TIME_STAMP_OF_INSTALL_VERSION_PROMPT, currentTime, KEY_FOR_UPDATE_INFO);
        } else {
            time = PrefsUtils.getLong(this, TIME_STAMP_OF_DOWNLOAD_COMPLETE, 0, KEY_FOR_UPDATE_INFO);
        }
        VOSManager.d(TAG, "checkNewVersionInstallShowByTime: isShow " + showTips + " downloadTime " + time + " time " + (currentTime - time));
        if (showTips) {
            if (PromptStrategy.shouldShowNewVersionNotificationExt(currentTime, time)) {
                if(checkStateForEarbudsUpgrade()==4){
                    VOSManager.d(TAG, "checkNewVersionInstallShowByTime start check task");
                    mUpdateTask = new CheckUpdateTask(this,mEarInfo);
                    mUpdateTask.setPurpose(1);
                    mUpdateTask.setReason(1);
                    mUpdateTask.setPageFrom(0);
                    mUpdateTask.execute();
                    return true;
                }else {
                    VOSManager.d(TAG, "checkNewVersionInstallShowByTime: state not ready");
                }
            }
        } else {
            if (PromptStrategy.shouldShowNewVersionNotification(currentTime, time)) {
                if(checkStateForEarbudsUpgrade()==4){
                    VOSManager.d(TAG, "checkNewVersionInstallShowByTime start check task");
                    mUpdateTask = new CheckUpdateTask(this,mEarInfo);
                    mUpdateTask.setPurpose(1);
                    mUpdateTask.setReason(1);
                    mUpdateTask.setPageFrom(0);
                    mUpdateTask.execute();
                    return true;
                }else {
                    VOSManager.d(TAG, "checkNewVersionInstallShowByTime: state not ready");
                }
            }
        }
        return false;
    }


    /**
     * Marks the upgrade as running, then asks for ear info with purpose 2; onEarInfoGet decides
     * the target and calls startUpgradeExt. The 30 s preparing timeout fails the upgrade if it
     * never starts.
     */
    public void startUpgradeWithFile(File file,boolean destroyGaia) {
        VOSManager.d(TAG, "startUpgradeWithFile isForce:" + destroyGaia + ", file:" + file);
        isUpgrading = true;
        if (mProgressListener !=null){
            mUpgradePrepare = true;
            mProgressListener.startUpgrade();
        }
        setUpgradeFile(file);

        // isReadyForUpgrade runs even when forced, so its error report and reset still happen; the
        // forced path then continues regardless.
        if (!isReadyForUpgrade(destroyGaia) && !destroyGaia) {
            return;
        }
        // 3 means both ears. setUpdateFlag recalculates it from the versions once ear info
        // returns.
        updateFlag = 3;
        mStartUpgradeTime = System.currentTimeMillis();
        getEarInfo(2);
        cancelFinishNotifications();
        updateUpgradeState(4);
        handler.removeMessages(MSG_CHECK_EXIT_UPGRADE_PREPARE);
        handler.sendEmptyMessageDelayed(MSG_CHECK_EXIT_UPGRADE_PREPARE, 30000);
        mRecoveryTimes = 0;
    }

    /**
     * Also clears the displayed progress and any pending tick message.
     */
    public void startUpgradeWithFile(File file) {
        startUpgradeWithFile(file,false);
        mUpgradePercentage = 0;
        mHandler.removeMessages(401);

    }

    private void setUpdateTarget(@UpgradeTarget int target) {
        VOSManager.d(TAG, "setUpdateTarget: " + target);
        updateTarget = target;
    }

    /**
     * Only the purpose is recorded unless the link is up, GAIA is ready and mEarInfo exists. In
     * that case no timeout is armed and onEarInfoGet never continues the upgrade.
     */
    private void getEarInfo(int type) {
        VOSManager.d(TAG, "getEarInfo");
        purGetEarInfo = type;
        if (getConnectionState() == 2 && isGaiaReady() && mEarInfo != null) {
            mTryGetEarInfoCount = 0;
            handler.removeMessages(MSG_REQ_TIME_OUT);
            handler.sendEmptyMessageDelayed(MSG_REQ_TIME_OUT, GET_EAR_INFO_TIMEOUT);
            mGaiaManager.getEarInfo();
        }
    }

    /**
     * Devices whose address ends in an odd character are treated as left and their peer as right;
     * a missing peer is written as all zeros.
     */
    private void updateEarInfoAddr() {
        if (getDevice() == null) {
            return;
        }
        boolean isLeft = VersionUtils.isOddAddressByLastChar(getDevice().getAddress());
        if (mEarInfo != null) {
            if (isLeft) {
                mEarInfo.setLeftMac(getDevice().getAddress());
                mEarInfo.setRightMac(getAnotherDeviceAddress() != null ? getAnotherDeviceAddress() : "00:00:00:00:00:00");
            } else {
                mEarInfo.setRightMac(getDevice().getAddress());
                mEarInfo.setLeftMac(getAnotherDeviceAddress() != null ? getAnotherDeviceAddress() : "00:00:00:00:00:00");
            }
        }
        PrefsUtils.putEarInfo(this, mEarInfo);
    }

    public int getUpgradePercentage() {
        return mUpgradePercentage;
    }


    /**
     * Either switches GAIA to the earbud that still needs the package, or starts the provider
     * upgrade on the current one after readiness, file and link checks.
     */
    private void startUpgradeExt(File file) {
        VOSManager.d(TAG, "startUpgradeExt isUpgrading:" + isUpgrading() + ", file:" + file);
        isSwitchGaiaForUpgrade = false;
        handler.removeMessages(MSG_CHECK_UPGRADE_STATE);
        handler.removeMessages(MSG_CHECK_EXIT_UPGRADE_PREPARE);

        // The provider already upgrading makes this a no-op, apart from the timeouts removed
        // above.
        if (isUpgrading()) {
            return;
        }
        setUpdateFlag();

        // Example: an odd-address (left) device with flag 2 only sets the switch, so GAIA moves to
        // the right earbud and the upgrade continues after handleGaiaConnect.
        boolean isOdd = getDevice() != null && VersionUtils.isOddAddressByLastChar(getDevice().getAddress());
        if (isOdd) {
            if ((updateFlag & 1) > 0) {
                VOSManager.d(TAG, "startUpgradeExt: start update left");
            } else if ((updateFlag & 2) > 0) {
                VOSManager.d(TAG, "startUpgradeExt: isSwitchGaiaForUpgrade to right");
                isSwitchGaiaForUpgrade = true;
            }
        } else {
            if ((updateFlag & 2) > 0) {
                VOSManager.d(TAG, "startUpgradeExt: start update right");
            } else if ((updateFlag & 1) > 0) {
                VOSManager.d(TAG, "startUpgradeExt: isSwitchGaiaForUpgrade to left");
                isSwitchGaiaForUpgrade = true;
            }
        }
        if (isSwitchGaiaForUpgrade) {
            //go on and switch the gaia
            mHandler.removeMessages(MSG_SWITCH_GAIA_TIME_OUT);
            // A 20 s timeout (mHandler code 8) fails the upgrade if GAIA does not land on the
            // other earbud.
            Message msg = mHandler.obtainMessage(MSG_SWITCH_GAIA_TIME_OUT, getAnotherDevice());
            mHandler.sendMessageDelayed(msg, 20000L);
            enableUpgrade(true);

            VOSManager.d(TAG, "startUpgradeExt , isSwitchGaiaForUpgrade == true");
            connectToDevice(getAnotherDevice());
            return;
        }

        // A second ear of a double upgrade skips the battery limits; see isReadyForUpgrade.
        if (!isReadyForUpgrade(true)) {
            return;
        }

        if (sAdapterService == null || file == null || !file.exists()) {
            return;
        }

        if (getConnectionState() != 2) {
            return;
        }

        VOSManager.d(TAG, "startUpgradeExt: start to upgrade");
        enableUpgrade(true);

        isWaitingForUpgrade = false;
        // Clears any earlier provider session before starting.
        abortUpgrade();

        exitRecoveryMode();

        if (mRecoveryTimes < 1) {
            // The recovery entry is armed only for the first attempt.
            handler.sendEmptyMessageDelayed(MSG_CHECK_UPGRADE_MODE, 30000);
        }

        startUpgrade(mUpgradeFile);

        handler.removeMessages(MSG_CHECK_INSTALL_VERSION);
        // 15-minute watchdog (handler code 4), paused and resumed by SCO audio changes.
        handler.sendEmptyMessageDelayed(MSG_CHECK_INSTALL_VERSION, 900000L);
        mStartUpgradeTimeReal = System.currentTimeMillis();
        mUpgradeTimeWhenPause = 0;
    }

    /**
     * Returns -1 when neither earbud is known, and isReadyForUpgrade then treats that as below 20.
     */
    private int getMinEarphoneBattery() {

        if (mLeftEarBudBattery == -1) {
            return mRightEarBudBattery;
        } else if (mRightEarBudBattery == -1) {
            return mLeftEarBudBattery;
        } else {
            return Math.min(mLeftEarBudBattery, mRightEarBudBattery);
        }
    }

    public boolean isReadyForUpgrade(boolean forceUpgrade) {
        // A double-ear target whose flag has dropped to one side means the second ear is next, so
        // battery checks are skipped.
        if (updateTarget == UpgradeTarget.DOUBLE_EAR &&
                (updateFlag == 2 || updateFlag == 1)) {
            //左耳或者右耳升级时候忽略低电量的限制
            VOSManager.d(TAG, "startUpgradeExt we are upgrade the second earphone, so ignore the low power");
            return true;
        }
        //判断手机和耳机是否满足升级需求
        if (getConnectionState() == 0) {
            notifyUpdateError(new UpgradeError(8));
            return false;
        }

        int batteryPercent = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // Error codes: 20 both low, 10 phone low, 9 earbud low. A disconnected link reports 8.
        if (batteryPercent < 20 &&
                getMinEarphoneBattery() < 20) {
            VOSManager.e(TAG, "startUpgradeExt error low power on phone and ear");

            notifyUpdateError(new UpgradeError(20));
            return false;
        } else if (batteryPercent < 20) {
            VOSManager.e(TAG, "startUpgradeExt error low power on phone");

            notifyUpdateError(new UpgradeError(10));
            return false;
        } else if (getMinEarphoneBattery() < 20) {
            VOSManager.e(TAG, "startUpgradeExt error low power on battert");

            notifyUpdateError(new UpgradeError(9));
            return false;
        }
        VOSManager.d(TAG, "isReadyForUpgrade true");
        return true;
    }

    /**
     * The 401 tick branch stops once progress is 0, so zeroing here ends the ticking.
     */
    public void cancelUpgrade() {
        VOSManager.d(TAG, "cancelUpgrade");
        isWaitingForUpgrade = false;
        mUpgradePercentage = 0;
        mHandler.removeMessages(401);
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    /**
     * Reasons 1 to 3 are confirmed at once with true. Reason 5 fails with error 9; other reasons
     * are left unanswered.
     */
    private void askForConfirmation(int reason) {
        switch (reason) {
            case 1:
                sendConfirmation(reason, true);
                break;
            case 2:
                sendConfirmation(reason, true);
                break;
            case 3:
                sendConfirmation(reason, true);
                break;
            case 5:
                notifyUpdateError(new UpgradeError(9));
                break;
            default:
                break;
        }
    }

    /**
     * Upgrade events from the provider: 0 finished, 1 confirmation, 2 step change, 3 error, 4
     * progress. Progress is logged only when the shown percentage changes.
     */
    private void onReceiveUpgradeMessage(int idNotification, Object notification) {

        StringBuilder sb = new StringBuilder();
        sb.append("Handle a GAIA UPGRADE message, ");
        switch (idNotification) {
            case 1:
                int reason = (int) notification;
                sb.append("UPGRADE_REQUEST_CONFIRMATION");
                askForConfirmation(reason);
                break;
            case 3:
                notifyUpdateError((UpgradeError) notification);
                sb.append("UPGRADE_ERROR");
                break;
            case 0:
                handleUpgradeFinish();
                sb.append("UPGRADE_FINISHED");
                break;
            case 2:
                UpgradeState step = null;
                try {
                    step = (UpgradeState) notification;
                    VOSManager.d(TAG, "mModel=" + mModel + ", step=" + step + ", mUpgradePercentage=" + mUpgradePercentage);
                    // During VALIDATION, progress at or below 70 starts the simulated ticker,
                    // timed by model/4.
                    if (step == UpgradeState.VALIDATION) {
                        if (mUpgradePercentage <= 70) {
                            int divisor = mModel / 4;
                            startFakePercentageTick(divisor);
                        }
                    }
                } catch (Exception e) {
                    VOSManager.e(TAG, VOSManager.getStackTraceString(e));
                }
                sb.append("UPGRADE_STEP_HAS_CHANGED");
                notifyUpgradeStateChanged(step);
                break;
            case 4:
                double percent = (double) notification;

                int tempPercent = mUpgradePercentage;

                handleProgressUpdate(percent);
                sb.append(", uTarget:").append(updateTarget)
                        .append(",uFlag:").append(updateFlag)
                        .append(":").append(mUpgradePercentage);
                if (tempPercent != mUpgradePercentage) {
                    VOSManager.d(TAG, sb.toString());
                }
                return;
            default:
                break;
        }
        if (idNotification != 4) {
            VOSManager.d(TAG, sb.toString());
        }
    }


    /**
     * A divisor below 4 posts nothing, so models with model/4 of 0 to 3 get no ticker.
     */
    private void startFakePercentageTick(int divisor) {
        Message m = mHandler.obtainMessage(401);
        mHandler.removeMessages(401);
        if (divisor >= 7) {
            mHandler.sendMessageDelayed(m, 1500L);
        } else if (divisor >= 4) {
            mHandler.sendMessageDelayed(m, 3000L);
        }
    }


    /**
     * Example: target 2 with 37 percent on the first ear (flag 3) gives ceil(18.5) = 19, and on
     * the second ear 69. Target 1 with model/4 of 4 or more caps real progress at 70 (100 * 0.7),
     * leaving the rest to ticks.
     */
    private int handleProgressUpdate(double percent) {
        // Any progress cancels the pending recovery entry and queued recovery steps.
        exitRecoveryMode();

        int process = 0;
        if (updateTarget == 2) {
            process = (int) Math.ceil(percent / 2);
            if (updateFlag == 1 || updateFlag == 2) {
                process += 50;
            }
        } else if (updateTarget == 1) {
            int div = mModel / 4;
            if (div >= 4) {
                process = (int) Math.ceil(percent * 0.7);
            } else {
                process = (int) Math.ceil(percent);
            }
        }
        if (process == mUpgradePercentage) {
            return process;
        }
        if (process < PROCESS_NORMAL_END) {
            updateUpgradeProgres(process);
        }
        return process;
    }

    private void handleUpgradeFinish() {
        VOSManager.d(TAG, "ONE EAR UPGRADE COMPLETED !!!");
        VOSManager.d(TAG, "onReceiveUpgradeMessage: " + updateTarget);
        // remove time-out check to wait for install check.
        handler.removeMessages(MSG_CHECK_INSTALL_VERSION);

        mStartUpgradeTimeReal = 0;
        mUpgradeTimeWhenPause = 0;
        // A leftover 99 from ticks becomes 100 when the real finish arrives.
        if (getUpgradePercentage() == 99) {//避免数据上报时进度为99,升级真实完成后将进度更新位100
            updateUpgradeProgres(100);
        }


        // The elapsed seconds go to the side that finished, and the clock restarts for the next
        // ear.
        if ((updateFlag & 1) > 0) {
            mLeftEarbudUpdateTime = (System.currentTimeMillis() - mStartUpgradeTime) / 1000;
            mStartUpgradeTime = System.currentTimeMillis();
            VOSManager.d(TAG, "the left earbud update complete, update time is: " + mLeftEarbudUpdateTime);
        } else if ((updateFlag & 2) > 0) {
            mRightEarbudUpdateTime = (System.currentTimeMillis() - mStartUpgradeTime) / 1000;
            mStartUpgradeTime = System.currentTimeMillis();
            VOSManager.d(TAG, "the right earbud update complete, update time is: " + mRightEarbudUpdateTime);
        } else if ((updateFlag & 4) > 0) {
            mRightEarbudUpdateTime = (System.currentTimeMillis() - mStartUpgradeTime) / 1000;
            mStartUpgradeTime = System.currentTimeMillis();
            VOSManager.d(TAG, "the earbud update complete, update time is: " + mRightEarbudUpdateTime);
        }

        // Flag 3 still means both ears pending, so GAIA switches to the other earbud with the same
        // 20 s timeout.
        if (updateFlag == 3) {
            isSwitchGaiaForUpgrade = true;
            //go on and switch the gaia
            mHandler.removeMessages(MSG_SWITCH_GAIA_TIME_OUT);
            Message msg = mHandler.obtainMessage(MSG_SWITCH_GAIA_TIME_OUT, getAnotherDevice());
            mHandler.sendMessageDelayed(msg, 20000L);
            enableUpgrade(true);

            VOSManager.d(TAG, "handleUpgradeFinish , updateFlag == 0x03");
            connectToDevice(getAnotherDevice());
        } else if (updateTarget != UpgradeTarget.NONE) {
            handleAllDeviceUpgradeFinish();
            getInformation(11);
        }
    }


    /**
     * Example with mVercode 300 and model/4 == 0: left 290 and right 300 give 1, both at 290 give
     * 3. For model/4 > 0, any trailing side gives 4. The per-ear need flags are also written to
     * preferences.
     */
    private int setUpdateFlag() {
        updateFlag = 0;
        VOSManager.d(TAG, "setUpdateFlag: left " + mLeftEarBudSoftVersion + " right " + mRightEarBudSoftVersion);
        if (mVercode > mLeftEarBudSoftVersion && (mModel / 4 == 0)) { //左耳升级
            updateFlag = updateFlag | 1;
            PrefsUtils.putBoolean(mContext, "is_left_need_upgrade", true);

        } else {
            PrefsUtils.putBoolean(mContext, "is_left_need_upgrade", false);
        }
        if (mVercode > mRightEarBudSoftVersion && (mModel / 4 == 0)) { //右耳升级
            updateFlag = updateFlag | 2;
            PrefsUtils.putBoolean(mContext, "is_right_need_upgrade", true);
        } else {
            PrefsUtils.putBoolean(mContext, "is_right_need_upgrade", false);
        }
        if ((mVercode > mLeftEarBudSoftVersion || mVercode > mRightEarBudSoftVersion)
                && (mModel / 4 > 0)) {
            updateFlag = updateFlag | 4;
            PrefsUtils.putBoolean(mContext, "is_left_need_upgrade", true);
        }
        if (updateFlag > 0) {
            PrefsUtils.putBoolean(mContext, "is_need_upgrade", true);
        }

        VOSManager.d(TAG, "setUpdateFlag: " + mVercode + " flag = " + updateFlag);
        return updateFlag;
    }


    /**
     * Fails a running upgrade with error 8. When nothing is upgrading it does nothing.
     */
    private void clearUpgradeForDisconnect() {
        if (isLocalUpgrading()) {
            abortUpgrade();
            enableUpgrade(false);
            notifyUpdateError(new UpgradeError(8));
        }
    }

    //清除升级标记、升级文件和更新提示记录
    private void clearUpdateFlag() {
        // Clears the need flag, the progress and the tick, deletes the package file and removes
        // every prompt key and the cached update info.
        PrefsUtils.putBoolean(mContext, "is_need_upgrade", false);
        VOSManager.d(TAG, "clearUpdateFlag: clear file " + mUpgradeFile.getName());
        mUpgradePercentage = 0;
        mHandler.removeMessages(401);

        if (mUpgradeFile.exists()) {
            mUpgradeFile.delete();
        }
        updateUpgradeState(0);
        PrefsUtils.removePrefs(this, SHOW_FIND_VERSION_PREFIX, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, SHOW_INSTALL_VERSION_PREFIX, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, FIND_VERSION_COMPLETE, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, SHOW_DOWNLOAD_COMPLETE_PREFIX, KEY_FOR_UPDATE_INFO);

        PrefsUtils.removePrefs(this, TIME_STAMP_OF_DOWNLOAD_COMPLETE, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, TIME_STAMP_OF_FIND_VERSION, KEY_FOR_UPDATE_INFO);

        PrefsUtils.removePrefs(this, TIME_STAMP_OF_FIND_VERSION_PROMPT, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, TIME_STAMP_OF_SHOW_DIFF_VERSION_NOTIFICATION, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, TIME_STAMP_OF_INSTALL_VERSION_PROMPT, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, TIME_STAMP_OF_INSTALL_VERSION_FORCE_SHOW, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, UPGRADE_FILE_PATH, KEY_FOR_UPDATE_INFO);
        PrefsUtils.removePrefs(this, TIME_STAMP_OF_DOWNLOAD_COMPLETE, KEY_FOR_UPDATE_INFO);

        PrefsUtils.deleteUpdateInfo(this, true);

    }


    /**
     * Provider error 0 maps to 8, 1 to 7 and anything else to 11. The report is posted 3 s later
     * as handler code 1.
     */
    private void onReceiveErrorMessage(int error) {
        int errCode;
        switch (error) {
            case 0:
                errCode = 8;
                break;
            case 1:
                errCode = 7;
                break;
            default:
                errCode = 11;
                break;
        }

        UpgradeError upgradeError = new UpgradeError(errCode);
        Message msg = handler.obtainMessage();
        msg.what = MSG_UPGRADE_ERROR;
        msg.obj = upgradeError;
        handler.sendMessageDelayed(msg, 3000);
    }

    public void setUpgradeFile(File upgradeFile) {
        mUpgradeFile = upgradeFile;
    }


    private void updateUpgradeProgres(int percent) {
        VOSManager.i(TAG, "updateUpgradeProgres process = " + percent);
        this.mUpgradePercentage = percent;
        mUpgradePrepare = false;
        if (mProgressListener !=null){
            mProgressListener.updateProgress(mUpgradePercentage);
        }
        if (weldeZoNotifier != null) {
            try {
                weldeZoNotifier.setInstallProgress(percent);
            } catch (RemoteException e) {
                VOSManager.e(TAG, "updateUpgradeProgres==> setInstallProgress:", e);
            }
        }
    }
    /**
     * Resets every upgrade flag, timer and recovery step, aborts the provider and ends the
     * keep-alive. Listeners receive the error, and a report map is built except for codes 12, 9
     * and 10.
     */
    private void notifyUpdateError(UpgradeError error)
    {

        VOSManager.d("TwsService", "notifyUpdateError info:" + error.getError() + ", mUpgradeState:" + mUpgradeState +", mProgressListener:" + mProgressListener);
        {
            purGetEarInfo = 0;
            updateFlag = 0;
            setUpdateTarget(0);
            handler.removeMessages(401);
            handler.removeMessages(4);

            mStartUpgradeTimeReal = 0;

            mUpgradeTimeWhenPause = 0;
            handler.removeMessages(9);
            exitRecoveryMode();
            // State 4 is left as it is; every other state becomes 3.
            if (mUpgradeState != 4) {
                updateUpgradeState(3);
            }
            abortUpgrade();

            enableUpgrade(false);

            mUpgradePercentage = 0;
            mUpgradePrepare = false;

            isWaitingForUpgrade = false;
            mGaiaManager.notifyUpgradeResult(1);

            // Clearing the flag lets the keep-alive loop stop on its next run.
            isUpgrading = false;

            if (mBluetoothAdapter == null)
            {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            // When the adapter is off, errors other than 7 and 8 are not reported to
            // mProgressListener or weldeZoNotifier. The reset above has already run, but returning
            // here also skips the report map and stopKeepAlive().
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled() && error.getError()!= 8 &&( error.getError()!= 7 ))
            {
                VOSManager.d("TwsService", "Ignore this error, BluetoothEnable:" + mBluetoothAdapter.isEnabled());
                return;
            }

            if (mProgressListener != null) {
                mProgressListener.updateError(error);
            } else {
                if (error.getError() != 9) {
                    error.getError();
                }
            }

            if (weldeZoNotifier != null) {
                try {
                    weldeZoNotifier.onInstallFailed();
                } catch (RemoteException re) {
                    VOSManager.e("TwsService", "notifyUpdateError==> onInstallFailed:", re);
                }
            }

        }
        error.getError();

        if(error.getError()!=12 && error.getError()!=9 && error.getError()!=10) {
            HashMap<String,String> dataMap = new HashMap();
            dataMap.put("succ_or_fail", "0");
            dataMap.put("l_up_time", String.valueOf(mLeftEarbudUpdateTime));
            dataMap.put("r_up_time", String.valueOf(mRightEarbudUpdateTime));
            if(PrefsUtils.getEarInfo(mContext) != null) {
                dataMap.put("l_mac", PrefsUtils.getEarInfo(mContext).getLeftMac());
                dataMap.put("r_mac", PrefsUtils.getEarInfo(mContext).getRightMac());
            }

            dataMap.put("ln_edition", VersionUtils.getVersionStringFromInt(mVercode));
            dataMap.put("rn_edition", VersionUtils.getVersionStringFromInt(mVercode));
            dataMap.put("lp_edition", VersionUtils.getVersionStringFromInt(mLeftEarbudOldVersion));
            dataMap.put("rp_edition", VersionUtils.getVersionStringFromInt(mRightEarbudOldVersion));

            // Error 3 includes the earbud's return code in hexadecimal.
            if (error.getError() == 3) {
                dataMap.put("ear_error", VMUUtils.getHexadecimalString(error.getReturnCode()));
                dataMap.put("error_code", String.valueOf(error.getError()));
            } else {
                dataMap.put("ear_error", "0");
                dataMap.put("error_code", String.valueOf(error.getError()));
            }

            mLeftEarbudUpdateTime = 0;
            mRightEarbudUpdateTime = 0;
            mLeftEarbudOldVersion = 0;
            mRightEarbudOldVersion = 0;

        }

        stopKeepAlive();
    }


    /**
     * Creates a low-importance channel with lights, badge and public lock-screen visibility on
     * Android O and later.
     */
    private void buildUpgradeNotification(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "com.android.vivo.bluetooth";

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "Channel One", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotifyManager.createNotificationChannel(notificationChannel);
        }

    }

    /**
     * Cancels a pending diff-version prompt and tells the listener to withdraw a prompt already
     * shown.
     */
    public void cancelNotifications(){
        if( mNotifyManager != null) {
            VOSManager.d("TwsService", "cancelNotifications");
        }
        mHandler.removeMessages(11);
        if(mCheckEarBudsDiffVersionListener != null) {
            mCheckEarBudsDiffVersionListener.onCancelDiffVersionNotify();
        }
    }

    public void setTranslateMode(int model){
        VOSManager.d("TwsService", "set Translate mode = "+model);

        if (mGaiaManager != null) {
            mGaiaManager.setTranslate(model);
        }
    }

    /**
     * Reads the value persisted by resetEarbudState, not the live field, and overwrites the field
     * with it.
     */
    public int getCurrentEarStatus(){
        VOSManager.d("TwsService", "get earstatus mode");
        mCurrentEarStatus = PrefsUtils.getInt(mContext, "vivo_earbud_status", 0x00);

        return mCurrentEarStatus ;
    }

    public boolean isInteractive(){
        return mPowerManager!=null?mPowerManager.isInteractive():false;
    }

    public boolean inKeyguardRestricted(){
        return mKeyguardManager!=null?mKeyguardManager.isKeyguardLocked():false;
    }


    /**
     * 检查有无厂商 UUID，验证是否为VIVO TWS耳机
     * **/
    public boolean checkVendorUUID(BluetoothDevice device) {
        // A device with no cached UUIDs returns false, so vendor detection also relies on the
        // stored pairing in isVendorDevice.
        if (null == device) return false;
        ParcelUuid[] parcelUuids = device.getUuids();

        // No UUIDS obtained
        if(null == parcelUuids) return false;

        boolean contains = false;
        for (ParcelUuid parcelUuid : parcelUuids) {
            UUID uuid1 = parcelUuid.getUuid();
            // Matching on the suffix accepts both the generic and the vendor GAIA UUID.
            if( null != uuid1.toString() && uuid1.toString().endsWith("d102-11e1-9b23-00025b00a5a5") ) {
                contains = true;
            }
        }
        return contains;
    }

    /**
     * A stored peer address counts as proof on its own, so a paired earbud is recognised even
     * before its UUIDs are fetched.
     */
    public boolean isVendorDevice(BluetoothDevice device) {
        if(device == null) return false;
        return !TextUtils.isEmpty(getTwsPeerAddress(device)) || checkVendorUUID(device);
    }

    /**
     * 只单独验证VIVO TWS 耳机
     * */
    public boolean isTwsDevice(BluetoothDevice device) {
        // Only the UUID check applies, and TWS+ devices are excluded.
        if (null==device) return false;
        // TWS+ 设备不算
        if(VivoUtils.isTwsPlusDevice(device))
            return false;
        return checkVendorUUID(device);
    }


    /**
     * 获取TWS的对端蓝牙地址
     * @return peerAddr or ""
     * */
    public String getTwsPeerAddress(BluetoothDevice device) {
        // Missing devices and missing entries both give an empty string.
        if(device == null) return "";
        try{
            SharedPreferences sp = this.getSharedPreferences("tws_device_address", 0);
            return sp.getString(device.getAddress(), "");
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设置TWS 双方本地蓝牙的地址
     * */
    public void setLocalTwsAddress(String address, String anotherAddr) {
        // Example: A and B store A to B and B to A. With an all-zero peer only the A entry is
        // written.
        try {
            if(address == null || anotherAddr == null ) {
                VOSManager.d("TwsService", "setLocalTwsAddress,invalid Device:" + VOSManager.getAddressSuffix(address)
                        + ", Another:" + VOSManager.getAddressSuffix(anotherAddr));
                return;
            }
            SharedPreferences sp = this.getSharedPreferences("tws_device_address", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(address, anotherAddr);
            if(!"00:00:00:00:00:00".equalsIgnoreCase(anotherAddr)) {
                editor.putString(anotherAddr, address);
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除tws连接信息
     * @param device
     */
    public void removeLocalTwsAddress(BluetoothDevice device) {
        // Removes only the device's own key; the peer's reverse entry stays.
        try {
            if(device == null) {
                VOSManager.d("TwsService", "removeLocalTwsAddress,invalid Device: null");
                return;
            }
            SharedPreferences sp = this.getSharedPreferences("tws_device_address", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(device.getAddress());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void dataCollectByVcode(final String moduleId, final String eventId, final HashMap<String,String> paramsm) {
        // The log string is built on mExecutor, so callers do not wait. Nothing happens after the
        // service is cleared.
        mExecutor.execute(new Runnable()
        {
            @Override
            public void run() {
                if(sAdapterService == null) {
                    return;
                }
                try {
                    StringBuffer strBuffer = new StringBuffer();
                    strBuffer.append("moduleId: " + moduleId);
                    strBuffer.append(" eventId: " + eventId);
                    for (Map.Entry<String, String> entry : paramsm.entrySet()) {
                        strBuffer.append(" " + entry.getKey() + ": " + entry.getValue());
                    }
                    VOSManager.d("TwsService", "Vcode dataCollect>>> " + strBuffer.toString());
                }catch (Exception e) {
                    VOSManager.e("TwsService", "run: ", e);
                }

            }
        });

    }

    public int getChargeState() {
        VOSManager.d("TwsService", "getChargeState " + mChargingState);
        return mChargingState;
    }

    public void setAudioEffect(int conf) {
        VOSManager.d("TwsService", "setAudioEffect: " + conf);
        mAudioEffectConf = conf;
        if(mGaiaManager != null) {
            mGaiaManager.setAudioEffect(conf);
        }
    }

    public int getAudioEffect() {
        VOSManager.d("TwsService", "getAudioEffect: conf = "+mAudioEffectConf);
        return mAudioEffectConf;
    }
    // -1 - get model error
    public int getModelByDevice(BluetoothDevice device1, BluetoothDevice device2)
    {
        // Example: a device that is the current GAIA device returns the live mModel; otherwise the
        // stored model for device1, or for device2 when device1 is null, or -1 when none is
        // stored.
        if(device1 == null && device2 == null)
        {
            return -1;
        }
        if( getDevice() != null && ( getDevice().equals(device1) || getDevice().equals(device2)))
        {
            return mModel;
        }
        SharedPreferences sp = getSharedPreferences("tws_device_model", 0);
        int model = sp.getInt((device1 != null ? device1 : device2).getAddress(), -1);

        VOSManager.d("TwsService", "getModelByDevice " + VOSManager.getAddressSuffix(device1) + " " + model);

        return model;
    }

    /**
     * Listens only for call-state changes. It is registered in onCreate and removed in onDestroy.
     */
    private void registerPhoneStateListener() {
        if (mTelephonyManager != null && mPhoneStateListener != null)
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterPhoneStateListener() {
        if (mTelephonyManager != null && mPhoneStateListener != null)
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public boolean isInCalling() {
        return mIsInCalling;
    }

    /** 断开 RFCOMM 连接 */
    public void closeRfcomm() {
        // Drops the provider link without changing retry counters, so onConnectionStateHasChanged
        // decides what happens next.
        VOSManager.d("TwsService", "closeRfcomm");
        mGAIABREDRProvider.disconnect();
    }


    /** 取消提示系统升级完成的通知 */
    public void cancelFinishNotifications() {
        if( mNotifyManager != null) {
            VOSManager.d("TwsService", "cancelFinishNotifications");
        }
    }

    /** 取消后台升级模式 */
    private void exitRecoveryMode() {
        // Removes handler codes 5 to 8: the recovery entry, reconnect, restart and exit.
        handler.removeMessages(5);
        handler.removeMessages(6);
        handler.removeMessages(7);
        handler.removeMessages(8);
        mIsRecoveryMode = false;
    }

    /**
     * A null callback is ignored.
     */
    public void addBluetoothStateChangedCallback(OnBluetoothStateChangedCallback callback) {
        if (callback != null) {
            mBluetoothStateChangedCallbacks.add(callback);
        }
    }

    public boolean removeBluetoothStateChangedCallback(OnBluetoothStateChangedCallback callback) {
        if (callback != null) {
            return mBluetoothStateChangedCallbacks.remove(callback);
        }
        return false;
    }

    /**
     * -1 when the proxy is not ready, which differs from every BluetoothProfile state.
     */
    public int getA2dpConnectionState(BluetoothDevice device) {
        if (mA2dpService != null) {
            return mA2dpService.getConnectionState(device);
        }
        return -1;
    }

    public int getHeadsetConnectionState(BluetoothDevice device) {
        if (mHeadsetService != null) {
            return mHeadsetService.getConnectionState(device);
        }
        return -1;
    }

    /**
     * Ignored while downloading or upgrading, so a check cannot disturb those phases.
     */
    public void notifyCheckUpdateStart(EarInfo earInfo) {
        VOSManager.d("TwsService", "notifyCheckUpdateStart " + (earInfo != null ? earInfo.toString() : "null"));
        if(mVivoUpdateStateInfo.isDownloading() || isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateStart failed, isDownloading=" + mVivoUpdateStateInfo.isDownloading() + ", isUpgrading=" + isLocalUpgrading());
        } else {
            mVivoUpdateStateInfo.setCheckingUpdate();
            if (mCheckUpdateStateChangedListener != null) {
                mCheckUpdateStateChangedListener.OnCheckUpdateStart(earInfo);
            }
        }
    }

    @Nullable
    public UpdateInfo getUpdateInfo(){
        return mUpdateInfo;
    }

    /**
     * The listener's flag reports whether the persisted upgrade state equals 3.
     */
    public void notifyCheckUpdateSuccessful(EarInfo earInfo, UpdateInfo updateInfo) {
        if(mVivoUpdateStateInfo.isDownloading() || isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateSuccessful failed, isDownloading=" + mVivoUpdateStateInfo.isDownloading() + ", isUpgrading=" + isLocalUpgrading());
        } else {
            mVivoUpdateStateInfo.setHasUpdate();
            mUpdateInfo = updateInfo;
            if (mCheckUpdateStateChangedListener != null) {
                mCheckUpdateStateChangedListener.OnCheckUpdateSuccessful(earInfo, updateInfo, getUpgradeStateFromPref() == 3);
            }
        }
    }

    /**
     * A failure resets the phase tracker, so a new check can start.
     */
    public void notifyCheckUpdateFiled(EarInfo earInfo, int error) {
        if(mVivoUpdateStateInfo.isDownloading() || isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateSuccessful failed, isDownloading=" + mVivoUpdateStateInfo.isDownloading() + ", isUpgrading=" + isLocalUpgrading());
        } else {
            mVivoUpdateStateInfo.clean();
            if (mCheckUpdateStateChangedListener != null) {
                mCheckUpdateStateChangedListener.OnCheckUpdateFailed(earInfo, error);
            }
        }
    }

    /**
     * Each download notification is dropped during a local upgrade.
     */
    public void notifyDownloadStart(UpdateInfo updateInfo) {
        if(isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateSuccessful failed, isUpgrading=" + isLocalUpgrading());
            return;
        }
        mVivoUpdateStateInfo.setDownloading();
        isDownloading = true;
        if (mDownloadStateChangedListener != null) {
            mDownloadStateChangedListener.OnDownloadStart(updateInfo);
        }
    }

    public void notifyDownloadSuccessful(UpdateInfo updateInfo) {
        if(isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateSuccessful failed, isUpgrading=" + isLocalUpgrading());
            return;
        }
        mVivoUpdateStateInfo.setDownloaded();
        isDownloading = false;
        mDownloadProgress = -1;
        if (mDownloadStateChangedListener != null) {
            mDownloadStateChangedListener.OnDownloadSuccessful(updateInfo);
        }

        if (weldeZoNotifier != null) {
            try {
                weldeZoNotifier.onDownloadSuccess();
            } catch (RemoteException re) {
                VOSManager.e("TwsService", "notifyDownloadSuccessful==> onDownloadSuccess:", re);
            }
        }
    }

    public void notifyDownloadFiled(UpdateInfo updateInfo, int error) {
        if(isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateSuccessful failed, isUpgrading=" + isLocalUpgrading());
            return;
        }
        mDownloadProgress = -1;
        mVivoUpdateStateInfo.setHasUpdate();
        isDownloading = false;
        if (mDownloadStateChangedListener != null) {
            mDownloadStateChangedListener.OnDownloadFailed(updateInfo, error);
        }
        if (weldeZoNotifier != null) {
            try {
                weldeZoNotifier.onDownloadFailed();
            } catch (RemoteException ex) {
                VOSManager.e("TwsService", "notifyDownloadFiled==> onDownloadFailed:", ex);
            }
        }
    }

    public void dataCollect(int id, String eventId, HashMap<String, String> hashMap) {
    }

    /**
     * Runs on the service's construction Looper. The codes are listed on mHandler's field.
     */
    class AdapterServiceHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            VOSManager.d("TwsService", "handleMessage() - Message: " + message.what);
            switch (message.what) {
                // Connect retry posted by connectToDevice and onConnectionStateHasChanged with the
                // device in obj.
                case 4: {
                    // CONNECT_DEVICE
                    BluetoothDevice device = (BluetoothDevice) message.obj;
                    if (device != null) {
                        VOSManager.d("TwsService", "handleMessage CONNECT_DEVICE , device = " + VOSManager.getAddressSuffix(device));
                        TwsService.this.connectToDevice(device);
                    }
                    break;
                }
                // GAIA switch timeout. Nothing happens if the link has landed on the target
                // device; otherwise the old device's recorded state is reported again.
                case 5: {
                    BluetoothDevice device = (BluetoothDevice) message.obj;
                    if (device != null && TwsService.this.getDevice() != null) {
                        TwsService.this.isSwitchForGaia = false;
                        if (device.getAddress().equals(TwsService.this.getDevice().getAddress())
                                && TwsService.this.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                            break;
                        }
                        TwsService.this.notifyGaiaConnectStateChange(TwsService.this.getDevice(),
                                TwsService.this.mGaiaConnectStateMap.get(TwsService.this.getDevice().getAddress()));
                        VOSManager.e("TwsService", "handleMessage: handleGaiaSwitch failed "
                                + VOSManager.getAddressSuffix(device) + " "
                                + VOSManager.getAddressSuffix(TwsService.this.getDevice())
                                + " connect state " + TwsService.this.getConnectionState());
                    }
                    break;
                }
                case 6:
                    if (message.obj != null) {
                        ((Integer) message.obj).intValue();
                        int arg1 = message.arg1;
                        int arg2 = message.arg2;
                    }
                    break;
                // No network for a check: reported as a failed check with code 7.
                case 7:
                    TwsService.this.notifyCheckUpdateFiled(TwsService.this.mEarInfo, 7);
                    break;
                // Switch-for-upgrade timeout. The target device being connected means success;
                // otherwise the upgrade fails with error 8.
                case 8: {
                    BluetoothDevice device = (BluetoothDevice) message.obj;
                    if (device != null && TwsService.this.getDevice() != null) {
                        TwsService.this.isSwitchGaiaForUpgrade = false;
                        if (device.getAddress().equals(TwsService.this.getDevice().getAddress())
                                && TwsService.this.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                            break;
                        }
                        TwsService.this.notifyGaiaConnectStateChange(TwsService.this.getDevice(),
                                TwsService.this.mGaiaConnectStateMap.get(TwsService.this.getDevice().getAddress()));
                        TwsService.this.notifyUpdateError(new UpgradeError(8));
                        VOSManager.e("TwsService", "handleMessage:Upgrading handleGaiaSwitch failed "
                                + VOSManager.getAddressSuffix(device) + " "
                                + VOSManager.getAddressSuffix(TwsService.this.getDevice())
                                + " connect state " + TwsService.this.getConnectionState());
                    }
                    break;
                }
                // GAIA check timeout. Nothing happens when information is already flowing, unless
                // an upgrade switch is under way. Otherwise the link drops and a Timer thread
                // reconnects after 200 ms.
                case 9:
                    // Gaia connection timed out: disconnect and reconnect shortly after
                    if (TwsService.this.isGetInfoFromEarBud(TwsService.this.getDevice())
                            && (!TwsService.this.isLocalUpgrading() || !TwsService.this.isSwitchGaiaForUpgrade)) {
                        break;
                    }
                    VOSManager.e("TwsService", "handleMessage: gaia connnect time out ,reconnect it");
                    TwsService.this.disconnectDevice();
                    final Timer reconnectTimer = new Timer();
                    reconnectTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            reconnectTimer.cancel();
                            TwsService.this.reconnectToDevice(TwsService.this.mContext);
                        }
                    }, 200L);
                    break;
                // The diff-version prompt, six seconds after checkEarbudVersion.
                case 11:
                    // SHOW_DIFF_VERSION_MSG
                    VOSManager.i("TwsService", "SHOW_DIFF_VERSION_MSG mCheckEarBudsDiffVersionListener = "
                            + String.valueOf(TwsService.this.mCheckEarBudsDiffVersionListener));
                    if (TwsService.this.mCheckEarBudsDiffVersionListener != null) {
                        TwsService.this.mCheckEarBudsDiffVersionListener.onCheckEarBudsDiffVersion(TwsService.this.getDevice());
                    }
                    break;
                // Debounced out-of-base alert from handleEarphoneInbaseStateChange.
                case 12:
                    // MSG_SHOW_OR_DISMISS_STOP_UPGRADE_ALERT
                    VOSManager.d("TwsService", "MSG_SHOW_OR_DISMISS_STOP_UPGRADE_ALERT isEarphoneInbase = "
                            + TwsService.this.isEarphoneInbase());
                    if (TwsService.this.mProgressListener != null) {
                        TwsService.this.mProgressListener.showOutBaseAlert(TwsService.this.isEarphoneInbase());
                    }
                    break;
                // Example: real progress 55 jumps to 70, then rises by 1 every 1500 or 3000 ms up
                // to 99. 0 means cancelled, and 99 is the cap that the real finish turns into 100.
                case 401: {
                    // NEO_FAKE_PERCENTAGE_TICK_MSG: advance the shown upgrade progress up to 99
                    VOSManager.i("TwsService", "NEO_FAKE_PERCENTAGE_TICK_MSG mUpgradePercentage=" + TwsService.this.mUpgradePercentage);
                    if (TwsService.this.mUpgradePercentage >= 99 || TwsService.this.mUpgradePercentage == 0) {
                        return;
                    }
                    if (TwsService.this.mUpgradePercentage < 70) {
                        TwsService.this.mUpgradePercentage = 70;
                    } else if (TwsService.this.mUpgradePercentage < 99) {
                        TwsService.this.mUpgradePercentage++;
                    }
                    TwsService.this.updateUpgradeProgres(TwsService.this.mUpgradePercentage);
                    Message tickMessage = TwsService.this.mHandler.obtainMessage(401);
                    TwsService.this.mHandler.removeMessages(401);
                    if (TwsService.this.mModel / 4 >= 7) {
                        TwsService.this.mHandler.sendMessageDelayed(tickMessage, 1500L);
                    } else if (TwsService.this.mModel / 4 >= 4) {
                        TwsService.this.mHandler.sendMessageDelayed(tickMessage, 3000L);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Values for purGetEarInfo. Only UPGRADE (2) lets onEarInfoGet continue into an upgrade.
     */
    public @interface PURGETEARINFO {
        int NONE = 0;
        int SELF_CHECK = 1;     //自查
        int UPGRADE = 2;        //升级
    }

    public void notifyDownloadProgress(UpdateInfo updateInfo,  int progress){
        VOSManager.d("TwsService", "notifyDownloadProgress " + updateInfo.toString() + " " + progress);

        // The progress is stored even during an upgrade; only the notifications are skipped.
        mDownloadProgress = progress;
        if (isLocalUpgrading()) {
            VOSManager.d("TwsService", "notifyCheckUpdateSuccessful failed, isUpgrading=" + isLocalUpgrading());
            return;
        }
        if (weldeZoNotifier != null) {
            try {
                weldeZoNotifier.onProgressChange(progress);
            } catch (RemoteException e) {
                VOSManager.e("TwsService", "notifyDownloadProgress==> onProgressChange:", e);
            }
        }
        if (mDownloadStateChangedListener != null) {
            mDownloadStateChangedListener.OnDownloadProgressUpdate(updateInfo, progress);
        }
    }

    /**
     * 主动触发查询升级
     */
    public void triggerCheckUpdateForEarphone(){
        // A check already running makes this call a no-op.
        if (mVivoUpdateStateInfo.isCheckingUpdate()) {
            VOSManager.d("TwsService", "triggerCheckUpdateForEarphone failed, isCheckingUpdate = " + mVivoUpdateStateInfo.isCheckingUpdate());
            return;
        }
        notifyDownloadUpdate(-1, -1);
    }

    /**
     * 是否为wifi自动下载
     */
    public boolean isWifiAutoDownload() {
        VOSManager.i("TwsService", "isWifiAutoDownload: " + mIsWifiAutoDownload);
        return mIsWifiAutoDownload;
    }

    public void triggerDownloadUpdadeForEarPhone(UpdateInfo updateInfo){
        // A download already running makes this call a no-op.
        if (mVivoUpdateStateInfo.isDownloading()) {
            VOSManager.d("TwsService", "triggerDownloadUpdadeForEarPhone failed, isDownloading = " +  mVivoUpdateStateInfo.isDownloading());
            return;
        }
        triggerDownloadUpdadeForEarPhone(updateInfo, false);
    }

    public void triggerDownloadUpdadeForEarPhone(UpdateInfo updateInfo, boolean isAutoCheck){
        // 保存是否wifi自动下载标识
        this.mIsWifiAutoDownload = isAutoCheck;
        // A new task on each call. The flag is stored first so isWifiAutoDownload reflects this
        // request.
        DownloadTask downTask = new DownloadTask(mContext, updateInfo);
        downTask.execute();
    }

    public void triggerEarphoneUpgrade() {
        if (!isLocalUpgrading()) {
            // The path saved after download. startUpgradeExt returns early if the file does not
            // exist.
            String path = PrefsUtils.getString(this, UPGRADE_FILE_PATH, "", "update_info");
            startUpgradeWithFile(new File(path));
        } else {
            VOSManager.d("TwsService", "EarphoneUpgrading, ignore");
        }
    }

    public void setCheckUpdateStateChangedListener(OnCheckUpdateStateChangedListener checkUpdateStateChangedListener) {
        mCheckUpdateStateChangedListener = checkUpdateStateChangedListener;
    }

    public void setOnNoiseControlModelListener(OnNoiseControlModelListener noiseControlModelListener) {
        this.mOnNoiseControlModelListener = noiseControlModelListener;
    }

    public void setOnCheckEarBudsDiffVersionListener(OnCheckEarBudsDiffVersionListener checkEarBudsDiffVersionListener) {
        this.mCheckEarBudsDiffVersionListener = checkEarBudsDiffVersionListener;
    }

    /**
     * Both sides are sent together with selector 0x05, so changing one side resends the other from
     * the cache.
     */
    public void setLongPressLeft(int longPressLeft) {

        VOSManager.d("TwsService", "setLongPressLeft: " + longPressLeft);
        mLeftLongPressFunc = longPressLeft;
        if (getDevice() != null) {
            PrefsUtils.putInt(mContext, getDevice().getAddress() + TWS_LONG_PRESS_LEFT, longPressLeft, "device_info");
        }
        if (mGaiaManager != null) {
            mGaiaManager.setLongPress(0x05, mLeftLongPressFunc, mRightLongPressFunc);
        }
    }

    public void setLongPressRight(int longPressRight) {

        VOSManager.d("TwsService", "setLongPressRight: " + longPressRight);
        mRightLongPressFunc = longPressRight;
        if (getDevice() != null) {
            PrefsUtils.putInt(mContext, getDevice().getAddress() + TWS_LONG_PRESS_RIGHT, longPressRight, "device_info");
        }
        if (mGaiaManager != null) {
            mGaiaManager.setLongPress(0x05, mLeftLongPressFunc, mRightLongPressFunc);
        }
    }

    public int getLeftLongPressFunc() {
        VOSManager.d("TwsService", "getLeftLongPressFunc: conf = " + mLeftLongPressFunc);
        return mLeftLongPressFunc;
    }

    public int getRightLongPressFunc() {
        VOSManager.d("TwsService", "getRightLongPressFunc: conf = " + mRightLongPressFunc);
        return mRightLongPressFunc;
    }

    private void notifyUpgradeStateChanged(UpgradeState state) {
        VOSManager.d("TwsService", "notifyUpgradeStateChanged " + state);
        if (mProgressListener != null) {
            mProgressListener.onStepChanged(state);
        }
    }
    public void setDownloadStateChangedListener(OnDownloadStateChangedListener listener) {
        this.mDownloadStateChangedListener = listener;
    }

    /**
     * Connect and disconnect are reached through reflection. A missing proxy re-requests it and
     * returns false; any reflection failure also returns false.
     */
    public boolean connectA2dp(BluetoothDevice device) {

        if (mA2dpService == null) {
            initProfileProxy();
            return false;
        }
        try {
            Method method = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
            boolean a2dpConnected = (Boolean)method.invoke(mA2dpService, device);
            VOSManager.i("TwsService", "connectDevice: a2dpConnected = " + a2dpConnected);
            return a2dpConnected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean connectHeadset(BluetoothDevice device) {

        if (mHeadsetService == null) {
            initProfileProxy();
            return false;
        }
        try {
            Method method = BluetoothHeadset.class.getMethod("connect", BluetoothDevice.class);
            boolean headSetConnected = (Boolean)method.invoke(mHeadsetService, device);
            VOSManager.i("TwsService", "connectDevice: headSetConnected = " + headSetConnected);
            return headSetConnected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean disConnectA2dp(BluetoothDevice device) {

        if (mA2dpService == null) {
            initProfileProxy();
            return false;
        }
        try {
            Method method = BluetoothA2dp.class.getMethod("disconnect", BluetoothDevice.class);
            boolean a2dpDisconnected = (Boolean)method.invoke(mA2dpService, device);
            VOSManager.i("TwsService", "disConnectDevice: a2dpDisconnected = " + a2dpDisconnected);
            return a2dpDisconnected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean disConnectHeadset(BluetoothDevice device) {

        if (mHeadsetService == null) {
            initProfileProxy();
            return false;
        }
        try {
            Method method = BluetoothHeadset.class.getMethod("disconnect", BluetoothDevice.class);
            boolean headsetDisconnected = (Boolean)method.invoke(mHeadsetService, device);
            VOSManager.i("TwsService", "disConnectDevice: headsetDisconnected = " + headsetDisconnected);
            return headsetDisconnected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets the A2DP priority through reflection; failures are only printed.
     */
    public void setPriority(BluetoothDevice device, int priority) {

        if (mA2dpService == null) {
            return;
        }

        try {
            Method method = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
            method.invoke(mA2dpService, device, priority);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDeviceConnect() {
        // Requires both the profile-level connected state and GAIA readiness.
        boolean ready = (getConnectionState() == BluetoothProfile.STATE_CONNECTED && mGAIABREDRProvider.isGaiaReady());
        if (!ready) {
            VOSManager.e("TwsService", "isReadyForBoxUpload error not connected or gaia is not ready");
        }
        return ready;
    }

    public void setTwsNotifier(IWeldeZoNotifier notifier) {
        VOSManager.d("TwsService", "setTwsNotifier ");
        weldeZoNotifier = notifier;
    }

    public IWeldeZoNotifier getTwsNotifier() {
        VOSManager.d("TwsService", "getTwsNotifier ");
        return weldeZoNotifier;
    }

    /**
     * Get the ApplicationContext registered. If none is registered, null will be
     * returned.
     *
     * @return ApplicationContext of the MasterInstance
     */
    public static Context getMasterApplicationContext() {
        // Null once the service has been cleared from the static slot.
        if (sAdapterService != null) {
            return sAdapterService.mContext.getApplicationContext();
        }
        return null;
    }

    public String getSn(){
        return mSerialNumber;
    }

    public int getEarNoiseModel(){
        return mEarNoiseModel;
    }

    public int getEraReduceNosieModel() {
        return mEarReduceNoiseModel;
    }

    public void setEraReduceNosieModel(int model) {
         mEarReduceNoiseModel = model;
    }

    /**
     * The mode is persisted per device address and then sent. Nothing happens while the manager is
     * missing.
     */
    public void setNoiseModel(int model) {
        if (mGaiaManager != null) {
            VOSManager.i("TwsService", "setNoiseModel:" + model);
            if (getDevice() != null) {
                PrefsUtils.putInt(mContext, getDevice().getAddress() + TWS_NOISE_CONTROL_MODEL, model, "device_info");
            }
            mGaiaManager.setNoiseModel(model);
        }
    }

    public void setFitTest(int status) {
        VOSManager.d("TwsService", "setFitTest: status = " + status);
        if (mGaiaManager != null) {
            // The second argument 0x00 is passed unchanged to the manager.
            mGaiaManager.setFitTest(status, 0x00);
        }
    }

    public void queryFitTestStatus() {
        VOSManager.d("TwsService", "queryFitTestStatus");
        if (mGaiaManager != null) {
            mGaiaManager.queryFitTestStatus();
        }
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }

    public void setFitTestListener(FitTestListener fitTestListener) {
        this.mFitTestListener = fitTestListener;
    }

    /**
     * Fixed at 1 for every caller.
     */
    public int getTransport(){
        return 1;
    }
}
