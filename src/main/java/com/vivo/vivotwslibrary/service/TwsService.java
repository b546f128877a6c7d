package com.vivo.vivotwslibrary.service;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeState;
import com.qualcomm.qti.gaiaclient.core.gaia.data.GaiaVersion;
import com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers.DeviceInformationSubscriber;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.vivo.vivotwslibrary.IWeldeZo;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.data.BatteryInfo;
import com.vivo.vivotwslibrary.data.DoubleClickStartInfo;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;
import com.vivo.vivotwslibrary.data.VersionInfo;
import com.vivo.vivotwslibrary.gaincontrol.gaia.MainGaiaManager;
import com.vivo.vivotwslibrary.gaincontrol.receive.BluetoothStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.receive.BondStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.service.GAIABREDRProvider;
import com.vivo.vivotwslibrary.http.CheckUpdateTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Bound service that also receives bond-state and Bluetooth-state callbacks through the two
 * receiver listener interfaces it implements.
 */
public class TwsService extends Service implements BondStateReceiver.BondStateListener,
        BluetoothStateReceiver.BroadcastReceiverListener {

    // 设置为true用于打印日志
    public static final boolean DEBUG = true;

    private static final String TAG = "TwsService";
    /**
     * Starts from DEBUG, which is true, so debug logging is on unless this field is changed at
     * runtime.
     */
    private boolean mShowDebugLogs = DEBUG;

    /**
     * These blank finals and the ones below have no initializer, so Java requires every
     * constructor to assign each of them exactly once.
     */
    private final String KEY_CHLIDREN_MODE_ENABLE;
    private final String ACTION_EARSTATUS_CHANGE;
    private final String CURRENT_STATUS;
    private final String CURRENT_WEAR_STATUS;
    private final String TWS_ENABLE;
    private final String TWS_DEVICE_ADDRESS;
    private final String TWS_DEVICE_MODEL;
    private final String ACTION_BBKLOG_STATUS_CHANGE;
    private final int DIFF_BATTERT_OF_SWITCH;
    private final int VALUE_BETWEEN_LEFT_AND_RIGHT_DOUBLE_CLICK;
    public final String KEY_EARBUD_STATUS;

    private final int UPGRADE_ERROR;
    private final int ALL_EARPHONE_INBASE;
    private final int GET_EAR_INFO_MSG;
    private final int GET_EAR_VERSION_INFO;
    private final int RESET_UPGRADE_PROCESS;
    private final int RECOVERY_MODE_EXIT;
    private final int PREPARING_UPGRADE_MSG; // 准备升级
    /**
     * Static and not final, so a change here applies to every instance of the service.
     */
    private static int TRY_GET_EARINFO_COUNT_MAX = 3;
    /**
     * Milliseconds: 3000 ms is 3 s; the DPP2039 variant below uses 1500 ms.
     */
    private static final int NEO_FAKE_PERCENTAGE_TIME = 3000;
    private static final int NEO_FAKE_PERCENTAGE_TIME_DPP2039 = 1500;
    /**
     * Kept as long: 15 * 60 * 1000 = 900000 ms, which is 15 minutes.
     */
    private static final long RESET_UPGRADE_PROCESS_TIMEOUT = 15 * 60 * 1000;

    private FitTestListener mFitTestListener;

    public interface FitTestListener {
        void onFitTestCallback(int earModel, int resultLeft, int resultLeftMiddle, int resultRight);
    }

    // components
    private IWeldeZoNotifier weldeZoNotifier;
    private MainGaiaManager mGaiaManager;
    private GAIABREDRProvider mGAIABREDRProvider;
    Notification.Builder mBuilder;
    private Context mContext;
    KeyguardManager mKeyguardManager;
    private UpdateInfo mUpdateInfo;
    private CheckUpdateTask mUpdateTask;
    File mUpgradeFile;
    private int mUpgradeState;
    private long mLastRemoteBatteryTime;
    private ProviderHandler mProviderHandler;
    private ExecutorService mExecutor;
    private BluetoothDevice mTempDevice;
    private BluetoothDevice mReplaceDevice;
    private OnDownloadStateChangedListener mDownloadStateChangedListener;
    private OnCheckUpdateStateChangedListener mCheckUpdateStateChangedListener;
    private OnCheckEarBudsDiffVersionListener mCheckEarBudsDiffVersionListener;
    private ProgressListener mProgressListener;
    private OnNoiseControlModelListener mOnNoiseControlModelListener;
    private static TwsService sAdapterService;

    private BluetoothA2dp mA2dpService;
    private TelephonyManager mTelephonyManager;
    private ConnectivityManager mConnectivityManager;
    private PowerManager mPowerManager;
    /**
     * Final, so the same handler instance is used for the whole life of the service.
     */
    private final AdapterServiceHandler mHandler;
    private BatteryManager mBatteryManager;
    NotificationManager mNotifyManager;
    private BluetoothHeadset mHeadsetService;
    private BluetoothAdapter mBluetoothAdapter;

    public interface OnNoiseControlModelListener {
        void onNoiseControlModelChange(int TheNoiseControlModelValue);
    }

    // status
    private boolean[] mGAIAFeatures;
    private boolean mHasTwoEarbud;
    private int mLeftEarBudBattery;
    private int mRightEarBudBattery;
    private int mBoxBattery;
    private int mChargingState;
    private int mLeftDoubleClickFunc;
    private int mRightDoubleClickFunc;
    private int mLeftLongPressFunc;
    private int mRightLongPressFunc;
    private int mAudioEffectConf;
    private int mWearMonitorConf;
    private int mMicConf;
    private int mAOVConf;
    private int mVolumeAdjustConf;
    private int mLeftEarBudSoftVersion;
    private int mLeftEarBudHardVersion;
    private int mRightEarBudSoftVersion;
    private int mRightEarBudHardVersion;
    private int mBoxSoftVersion;
    private int mBoxHardVersion;
    private int mRssi;
    private int mAutoPlayConf;
    private int mANCModeConf;
    private int mCurrentEarStatus;
    private int mEarphoneWearStatus;
    private int mEarphoneInBaseStatus;
    private int mEarNoiseModel;
    private int mEarReduceNoiseModel;

    private int mVercode;
    private int purGetEarInfo;
    private EarInfo mEarInfo;
    private boolean isSwitchForGaia; // switch gaia flag
    private boolean isSwitchGaiaForUpgrade; // 用于切换 GAIA 通道为更新服务的标志。
    private boolean isGetAllInfo; // Flag to check whether we get all the status info

    /**
     * ConcurrentHashMap rejects null keys and values, so both the address and the state must be
     * non-null.
     */
    private ConcurrentHashMap<String, Boolean> mGaiaConnectStateMap;
    private ArrayList<OnBluetoothStateChangedCallback> mBluetoothStateChangedCallbacks;

    private boolean gaiaDeviceIsInBase;

    // 是否取消低电量通知
    private boolean mCancelLowBatteryNotify;
    private int mLastLowBatteryNotifyValue;

    private static final String BOX_OTA_HISTORY = "box_ota_history";
    private static final int BOX_SUPPORT_DATA_COLLECT_VERSION = 156;
    private int mBusyState;
    private AlertDialog mUpdateDialog;

    /**
     * Values for mBusyState; 0 means idle and 1 means a box update is in progress.
     */
    private static final int BUSY_FOR_NOTHING = 0;
    private static final int BUSY_FOR_BOX_UPDATE = 1;
    private boolean mSwitchGaiaForBoxFlag;
    private String mBoxOtaFilePath;
    private String mBoxOtaMD5;
    private String mSerialNumber;
    /**
     * Both UUIDs are identical except for the first four hex digits.
     */
    private static final String QCOM_UUID = "0000eb03-d102-11e1-9b23-00025b00a5a5";
    private static final String VIVO_UUID = "8486eb03-d102-11e1-9b23-00025b00a5a5";

    private int mButtonState;
    private int mTypecState;
    private int mLightstate;

    /**
     * Used outside upgrades; during an upgrade MAX_RETRY_CONNECT_COUNT_UPGRADE allows 12 attempts
     * instead of 6.
     */
    private static final int MAX_RETRY_CONNECT_COUNT = 6;
    private final BondStateReceiver mBondStateReceiver;
    private final BluetoothStateReceiver mBluetoothStateReceiver;

    /**
     * Holds the service only weakly, so a queued message cannot keep a destroyed service alive.
     */
    private static class ProviderHandler extends Handler {

        final WeakReference<TwsService> mmReference;

        /**
         * Handler's no-argument constructor binds to the calling thread's Looper, so this must be
         * created on a thread that has one.
         */
        ProviderHandler(TwsService twsService) {
            mmReference = new WeakReference<TwsService>(twsService);
        }

        @Override
        public void handleMessage(Message msg) {
            TwsService twsService = mmReference.get();
            // The service may already be collected when a late message arrives; such messages are
            // dropped.
            if (twsService != null) {
                twsService.handleMessageFromProvider(msg);
            }
        }
    }

    private int mLeftEarbudOldVersion;
    private int mRightEarbudOldVersion;
    /**
     * Static, so registered listeners are shared by all instances and outlive any one service.
     * ArrayList is not synchronized.
     */
    private static ArrayList<AttributeNotificationListener> mCallBacks = new ArrayList<>();
    private static final String IS_SUPPORT_AOV = "tws_is_support_aov";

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


    /**
     * Message codes 204, 205, 206, 301, 302, 303 and 401 must stay distinct from each other and
     * from the instance codes if one handler dispatches them together.
     */
    private static final int CHECK_BOX_UPDATE_TIMEOUT = 301;
    private static final int CONNECT_RIGHT_DEVICE_FOR_BOX_TIMEOUT = 302;


    /**
     * 3 * 1000 = 3000 ms before a scan starts.
     */
    private static final int TWS_SCAN_START_TIME_DELAY = (3 * 1000);
    private static final int TWS_SCAN_START = 204;
    private static final int TWS_SCAN_STOP = 205;

    /**
     * 6 * 1000 = 6000 ms.
     */
    private static final long SHOW_DIFF_VERSION_DELAY_TIME = 6 * 1000;
    /**
     * 4 * 60 * 1000 = 240000 ms, which is 4 minutes, between keep-alive runs.
     */
    private static final long KEEP_ALIVE_INTERVAL = 4 * 60 * 1000;
    /**
     * The same minimum of 20 applies to the earbuds, the box and the phone.
     */
    private static final int UPGRADE_MIN_EARBUD_BATTERY = 20;
    private static final int UPGRADE_MIN_BOX_BATTERY = 20;
    private static final int UPGRADE_MIN_PHONE_BATTERY = 20;
    /**
     * Blank final; it must be assigned in the constructor like the other message and timeout
     * constants.
     */
    private final int MAX_RECOVERY_TIMES;
    private static final int BOX_UPLOAD_EARBUD_BATTERY = 20;
    private static final int BOX_UPLOAD_PHONE_BATTERY = 20;
    private static final int ADVANCED_AOV_BASE_VERSION = 10900; // 高级AOV
    private static final int NEO_FAKE_PERCENTAGE = 70; // 模拟数值
    private static final int NEO_FAKE_PERCENTAGE_TICK_MSG = 401;
    private int mBaseVersion;
    private int mUpVersion;
    private int mErrorState;
    private boolean isDownloading; // 是否正在下载
    private boolean isUpgrading; // 是否正在升级
    private boolean isWaitingForUpgrade; // 等待升级

    private static final int CHLIDREN_MODE_CHANGE = 206;
    private static final long SHOW_OR_DISMISS_STOP_ALERT_DELAY_TIME = 500;

    private boolean mIsWifiAutoDownload; // if wifi automatically download
    private int mDownloadProgress; // downloading progress
    private VivoUpdateStateInfo mVivoUpdateStateInfo;
    private final Runnable mKeepAliveRunnable;
    private final Runnable mStopKeepAliveRunnable;
    private Handler mKeepAliveHandler;
    private final BroadcastReceiver mReceiver;
    private int mModel;
    private MainGaiaManager.MainGaiaManagerListener mGaiaManagerListener;

    /**
     * Volatile gives visibility across threads, but an increment such as ++ is still not atomic.
     */
    private volatile int mUpgradePercentage;

    private static final int DELAY_TIME_FOR_CHECK_BOX_UPDATE = 5000;
    private static final int DELAY_FOR_CHECK_BOX_UPDATE = 303;

    private final int RECOVERY_MODE_ENTER;
    private final int RECOVERY_MODE_CONNECT_GAIA;
    private final int RECOVERY_MODE_START_TO_UPGRADE;
    private final int PREPARING_UPGRADE_TIMEOUT;

    private final int CONNECT_DEVICE;
    private final int SWITCH_GAIA_MSG;
    private final int SHOW_UPGRADE_ERROR_MSG;
    private final int SHOW_NO_NETWORK_MSG;
    private final int SWITCH_GAIA_FORUPGRADE_MSG;
    private final int CHECK_GAIA_CONNECT_MSG;
    private final int SHOW_DIFF_VERSION_MSG;
    private final int MSG_SHOW_OR_DISMISS_STOP_UPGRADE_ALERT;

    private final int CONNECT_TIMEOUT;
    private final int UPGRADE_TIMEOUT;
    private final int SWITCH_GAIA_TIMEOUT;

    private GaiaVersion mGaiaVersion;
    private DeviceInformationSubscriber mApiVersionSubscriber;

    private int retryConnectCount; // 连接超时重试次数
    private boolean mIsRecoveryMode;
    private int mRecoveryTimes;
    private int GET_EAR_INFO_TIMEOUT;
    private long mStartUpgradeTime;
    private long mLeftEarbudUpdateTime;
    private long mRightEarbudUpdateTime;
    /**
     * Double the normal retry limit of 6.
     */
    private static final int MAX_RETRY_CONNECT_COUNT_UPGRADE = 12; // 升级时最大重连次数

    private int mTryGetEarInfoCount;
    long mStartUpgradeTimeReal;
    long mUpgradeTimeWhenPause;
    /**
     * Volatile so a flag set on one thread is seen at once on another.
     */
    private volatile boolean mUpgradePrepare;
    int updateTarget;
    int updateFlag;

    private Handler handler;
    private IWeldeZo.Stub mBinder;
    /**
     * Volatile so the call state written by the phone-state callback is visible to other threads.
     */
    private volatile boolean mIsInCalling;
    private final PhoneStateListener mPhoneStateListener;

    public interface OnDownloadStateChangedListener {

        void OnDownloadProgressUpdate(UpdateInfo updateInfo, int progress);

        void OnDownloadStart(UpdateInfo updateInfo);

        void OnDownloadSuccessful(UpdateInfo updateInfo);

        void OnDownloadFailed(UpdateInfo updateInfo, int result);
    }

    public interface OnCheckUpdateStateChangedListener {

        void OnCheckUpdateStart(EarInfo earInfo);

        void OnCheckUpdateSuccessful(EarInfo earInfo, UpdateInfo updateInfo, boolean updateAvilable);

        void OnCheckUpdateFailed(EarInfo earInfo, int result);
    }

    public interface ProgressListener {

        void updateProgress(int progress);

        void updateError(final UpgradeError error);

        void startUpgrade();

        void onStepChanged(final UpgradeState step);

        void updateCompleted();

        void showOutBaseAlert(boolean isShow); // true:显示，false:消失
    }

    public interface OnCheckEarBudsDiffVersionListener {

        void onCheckEarBudsDiffVersion(BluetoothDevice TempDevice);

        void onCancelDiffVersionNotify();
    }
}
