package com.vivo.vivotwslibrary.service;

import android.app.AlertDialog;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;
import com.qualcomm.qti.gaiaclient.core.data.DeviceInfo;
import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.gaia.data.ApiVersion;
import com.qualcomm.qti.gaiaclient.core.gaia.data.GaiaVersion;
import com.qualcomm.qti.gaiaclient.core.subscribers.Publishers;
import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;
import com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers.DeviceInformationSubscriber;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.IWeldeZo;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.R;
import com.vivo.vivotwslibrary.data.Attribute;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;
import com.vivo.vivotwslibrary.gaincontrol.Utils;
import com.vivo.vivotwslibrary.gaincontrol.gaia.MainGaiaManager;
import com.vivo.vivotwslibrary.gaincontrol.receive.BluetoothStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.receive.BondStateReceiver;
import com.vivo.vivotwslibrary.utils.KeepAliveUtil;
import com.vivo.vivotwslibrary.utils.PrefsUtils;
import com.vivo.vivotwslibrary.utils.PromptStrategy;
import com.vivo.vivotwslibrary.utils.VersionUtils;
import com.vivo.vivotwslibrary.utils.VivoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Background service that keeps the GAIA link to vendor earbuds, mirrors their state (battery,
 * versions, wear, button and noise settings) and runs earbud and box upgrades. State goes out
 * through IWeldeZoNotifier and the local listeners, and is exposed to clients through the IWeldeZo
 * binder.
 */
public class TwsService extends Service implements BondStateReceiver.BondStateListener ,BluetoothStateReceiver.BroadcastReceiverListener{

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

    public final String KEY_EARBUD_STATUS = "vivo_earbud_status";
    private final int ALL_EARPHONE_INBASE = 3;

    private Context mContext;

    private static TwsService sAdapterService;

    private final BondStateReceiver mBondStateReceiver = new BondStateReceiver(this);
    private final BluetoothStateReceiver mBluetoothStateReceiver = new BluetoothStateReceiver(this);

    private ProviderHandler mProviderHandler = new ProviderHandler(this);

    private boolean mHasTwoEarbud = true;

    /***********************以下为通讯相关*******************/
    private static int TRY_GET_EARINFO_COUNT_MAX = 3;
    private final AdapterServiceHandler mHandler = new AdapterServiceHandler();

    /**
     * One flag per GAIA feature index 0-4, filled by onFeatureSupported.
     */
    private boolean mGAIAFeatures[] = new boolean[5];

    private BluetoothA2dp mA2dpService;
    private BluetoothHeadset mHeadsetService;
    private MainGaiaManager mGaiaManager;
    private BluetoothDevice mTempDevice;

    /**
     * -1 means no level has been reported yet. A -1 earbud level in a response marks that earbud
     * as absent.
     */
    private int mLeftEarBudBattery = -1;
    private int mRightEarBudBattery = -1;
    private int mBoxBattery = -1;
    private int mChargingState = 0;
    private int mLeftDoubleClickFunc = 0x00;
    private int mRightDoubleClickFunc = 0x10;
    private int mLeftLongPressFunc = 11;
    private int mRightLongPressFunc = 11;
    private int mAudioEffectConf = 0;

    private int mWearMonitorConf = 1;
    private int mMicConf = 0;
    private int mAOVConf = 255;
    private int mVolumeAdjustConf = 0x3;

    private int mLeftEarBudSoftVersion = 65535;
    private int mLeftEarBudHardVersion = 255;
    private int mRightEarBudSoftVersion = 65535;
    private int mRightEarBudHardVersion = 255;
    private int mBoxSoftVersion = 65535;
    private int mBoxHardVersion = 255;
    private int mRssi = 0;
    private int mAutoPlayConf = 1;
    private int mANCModeConf = 0;
    private int mCurrentEarStatus = 0;
    private int mEarphoneWearStatus = 0;
    private int mEarphoneInBaseStatus = 0;
    private int mEarNoiseModel = 4;
    private int mEarReduceNoiseModel = 4;
    private int mVercode = 0;
    private int purGetEarInfo = 1;

    private EarInfo mEarInfo = new EarInfo();

    private UpdateInfo mUpdateInfo;
    File mUpgradeFile;
    private boolean isSwitchForGaia = false;
    private boolean isSwitchGaiaForUpgrade = false;
    private boolean isGetAllInfo = false;
    private boolean isWaitingForUpgrade = false;

    private IWeldeZoNotifier weldeZoNotifier;

    private ProgressListener mProgressListener;

    private FitTestListener mFitTestListener;

    private OnCheckEarBudsDiffVersionListener mCheckEarBudsDiffVersionListener;

    private OnNoiseControlModelListener mOnNoiseControlModelListener;

    private ConcurrentHashMap<String,Boolean> mGaiaConnectStateMap = new ConcurrentHashMap<>();

    private ArrayList<OnBluetoothStateChangedCallback> mBluetoothStateChangedCallbacks = new ArrayList<>();

    private boolean gaiaDeviceIsInBase = false;

    private boolean mCancelLowBatteryNotify;
    private int mLastLowBatteryNotifyValue = -1;
    private int mLeftEarbudOldVersion = 0;
    private int mRightEarbudOldVersion = 0;
    private long mLastRemoteBatteryTime = 0;
    private int mBusyState = 0;
    private AlertDialog mUpdateDialog = null;
    private boolean mSwitchGaiaForBoxFlag = false;
    private String mBoxOtaFilePath = "";
    private String mBoxOtaMD5 = "";
    private String mSerialNumber = "";
    private int mButtonState = -1;
    private int mTypecState = -1;
    private int mLightstate = -1;
    private int mBaseVersion =  -1;
    private int mUpVersion =  -1;
    private int mErrorState =  -1;
    private boolean isDownloading = false;
    private boolean isUpgrading = false;
    private boolean mIsWifiAutoDownload = false;
    private int mDownloadProgress =  -1;
    private VivoUpdateStateInfo mVivoUpdateStateInfo = new VivoUpdateStateInfo(this);

    /**
     * While isUpgrading is true this keeps itself alive, calling KeepAliveUtil every 240000 ms (4
     * minutes). The first run after the upgrade ends stops keep-alive instead of rescheduling. A
     * null handler or context only logs and does not reschedule.
     */
    private final Runnable mKeepAliveRunnable = new Runnable() {
        @Override
        public void run() {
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
     * The pending keep-alive run is removed before stopping, so it cannot start keep-alive again
     * afterwards. With a null context the stop call is skipped and the result logs as false.
     */
    private final Runnable mStopKeepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            if (mKeepAliveHandler != null) {
                mKeepAliveHandler.removeCallbacks(mKeepAliveRunnable);
                boolean result = mContext != null && KeepAliveUtil.stopKeepAlive(mContext);
                VOSManager.d("TwsService", "StopKeepAliveOperation: " + result);
            } else {
                VOSManager.d("TwsService", "StopKeepAliveOperation: mKeepAliveHandler=null, mContext=" + mContext);
            }
        }
    };

    private Handler mKeepAliveHandler = new Handler();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            VOSManager.d("TwsService", "onReceive: " + action);
            // This chain and the one below are separate, so an A2DP or headset connection intent
            // reaches both the registered callbacks and the vendor-device handling.
            if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                handleAudioStateChanged(intent);
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action) ||
                    BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing state extra is read as STATE_DISCONNECTED.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                for (OnBluetoothStateChangedCallback callback : mBluetoothStateChangedCallbacks){
                    callback.onBluetoothProfileStateChanged(action,state,device);
                }
            }
            if(TextUtils.equals(Intent.ACTION_SCREEN_ON,action)){
                Message msg = mHandler.obtainMessage(204);
                mHandler.sendMessage(msg);
            }else if (TextUtils.equals(Intent.ACTION_SCREEN_OFF,action)){
                Message msg = mHandler.obtainMessage(205);
                mHandler.sendMessage(msg);
            }else if (TextUtils.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED,action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                VOSManager.d("TwsService", "onReceive: uuid = " + checkVendorUUID(device));
                if (device != null && isVendorDevice(device)) {
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    if (state == BluetoothProfile.STATE_CONNECTED) {

                        // A connect event from the TWS+ peer of the current device is skipped
                        // while the current device is still connected, so no second connection is
                        // started for the same pair.
                        if (getDevice() != null && device.getAddress().equals(VivoUtils.getTwsPlusPeerAddress(getDevice())) && getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
                            VOSManager.d("TwsService", "onReceive: connect to same device");
                            return;
                        }

                        if(!isLocalUpgrading()){
                            VOSManager.d("TwsService","onReceive BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED , !isLocalUpgrading()");
                            connectToDevice(device);
                        }

                        // During an upgrade, an A2DP link to any device other than mTempDevice is
                        // dropped so only the device being upgraded stays connected. TWS+ devices
                        // are left alone.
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
                        // This is the headset-profile counterpart of the A2DP handling above:
                        // during an upgrade a non-TWS+ device other than mTempDevice loses its
                        // headset link.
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
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null && isVendorDevice(device)) {
                        HashMap<String, String> dataMap = new HashMap<>();
                        dataMap.put("TWS_connect", "1");
                        dataMap.put("TWS_device", device.toString());
                        dataCollect(268, "2682", dataMap);
                    }
                } else if ("box_low_battery_action_click".equals(action) || "box_low_battery_action_dismiss".equals(action)) {
                    mCancelLowBatteryNotify = true;
                } else if ("box_low_battery_action_test".equals(action)) {
                    checkEarbudBattery();
                }
            }
        }
    };

    private int mRecoveryTimes = 0;

    private final int UPGRADE_ERROR = 1;
    private final int GET_EAR_INFO_MSG = 2;
    private final int GET_EAR_VERSION_INFO = 3;
    private final int RESET_UPGRADE_PROCESS = 4;
    private final int RECOVERY_MODE_ENTER = 5;
    private final int RECOVERY_MODE_CONNECT_GAIA = 6;
    private final int RECOVERY_MODE_START_TO_UPGRADE = 7;

    long mUpgradeTimeWhenPause = 0L;
    long mStartUpgradeTimeReal = 0L;
    private int mModel = -1;

    private MainGaiaManager.MainGaiaManagerListener mGaiaManagerListener = new MainGaiaManager.MainGaiaManagerListener() {
        @Override
        public boolean sendGAIAPacket(byte[] value) {

            // Packets go out through the static instance, not the enclosing object. With no
            // instance the send reports false.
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
            // Only features 0 to 4 are recorded. Flags are only ever set here, never cleared.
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
            boolean isTwoEarbud = true;
            // A level of -1 on either side counts as a single earbud. A change in the earbud count
            // re-reads device information before the battery values are handled.
            if (leftLevel == -1 || rightLevel == -1){
                isTwoEarbud = false;
            }
            VOSManager.d("TwsService", "onRemoteBatteryResponse: leftBattery " + leftLevel +
                    " rightBattery " + rightLevel + " BoxBattery " + boxLevel +
                    " ChargingState " + chargingState + " mChargingState " + mChargingState +
                    " mHasTwoEarbud " + mHasTwoEarbud + " isTwoEarbud " + isTwoEarbud);
            if (mHasTwoEarbud != isTwoEarbud){
                mHasTwoEarbud = isTwoEarbud;
                getInformationFromDevice();
            }
            if (mChargingState != chargingState) {
                mChargingState = chargingState;
            }
            // handleGaiaSwitch runs only when a level actually changes, and it runs before
            // listeners hear about the new levels.
            if (mLeftEarBudBattery != leftLevel || mRightEarBudBattery != rightLevel || mBoxBattery != boxLevel) {
                mLeftEarBudBattery = leftLevel;
                mRightEarBudBattery = rightLevel;
                mBoxBattery = boxLevel;

                handleGaiaSwitch();

                notifierBatteryChange(mLeftEarBudBattery, mRightEarBudBattery, mBoxBattery, mChargingState);

            }
            // Once more than 3000 ms have passed since mLastRemoteBatteryTime, the levels are sent
            // again even if unchanged. A changed reading can therefore be notified twice by one
            // response.
            if (System.currentTimeMillis() - mLastRemoteBatteryTime > 3 * 1000) {
                notifierBatteryChange(mLeftEarBudBattery, mRightEarBudBattery, mBoxBattery, mChargingState);
            }
            checkEarbudBattery();
        }

        @Override
        public void onRemoteRssiResponse(int rssi) {
            VOSManager.d("TwsService", "onRemoteRssiResponse: Rssi: " + rssi);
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
            // The old versions latch the first nonzero report and are not overwritten by later
            // version responses.
            mLeftEarbudOldVersion = mLeftEarbudOldVersion == 0 ? leftSwVersion : mLeftEarbudOldVersion;
            mRightEarbudOldVersion = mRightEarbudOldVersion == 0 ? rightSwVersion : mRightEarbudOldVersion;
            mLeftEarBudHardVersion = leftHwVersion;
            mRightEarBudHardVersion = rightHwVersion;
            mBoxSoftVersion = boxSwVersion;
            mBoxHardVersion = boxHwVersion;
            // A finished upgrade is checked on a version reply only for TWS1 devices and only
            // while an update target is set.
            if (updateTarget != 0 && isTws1Device()) {
                checkUpgradeFinish();
            }

            // Matching versions on both earbuds cancel a pending diff-version notice and tell the
            // listener. With a single earbud nothing is cancelled here.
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
            if (mEarInfo == null) {
                mEarInfo = new EarInfo();
            }
            mEarInfo.setLeftSw(String.valueOf(mLeftEarBudSoftVersion));
            mEarInfo.setRightSw(String.valueOf(mRightEarBudSoftVersion));
            mEarInfo.setBoxSw(String.valueOf(mBoxSoftVersion));

            mBaseVersion = PrefsUtils.getInt(mContext, "box_software", 0, "box_information");
            mUpVersion = PrefsUtils.getInt(mContext, "box_up_software", 0, "box_information");
            // This keeps a two-step box version history in prefs. On the first report both entries
            // take the current version. Later, a version above the stored up version shifts the
            // pair. Example: stored base 150 and up 156, box reports 160, giving base 156 and up
            // 160. A version at or below up leaves the pair alone.
            if (mBaseVersion <= 0) {
                mBaseVersion = mBoxSoftVersion;
                mUpVersion = mBoxSoftVersion;
            } else if (mBoxSoftVersion > mUpVersion) {
                mBaseVersion = mUpVersion;
                mUpVersion = mBoxSoftVersion;
            }

            // The pair is written back only when both values are positive, so a zero or negative
            // box version is never persisted.
            if (mBaseVersion > 0 && mUpVersion > 0) {
                PrefsUtils.putInt(mContext, "box_software", mBaseVersion, "box_information");
                PrefsUtils.putInt(mContext, "box_up_software", mUpVersion, "box_information");
            }
            triggerCollectBoxStatusData();

        }

        @Override
        public void onANCResponse(int data) {
            VOSManager.d("TwsService", "onANCResponse:ANC开关状态：" + Attribute.SwitchSetToString(data));
            if (mANCModeConf != data) {
                mANCModeConf = data;
            }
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
            if (getDevice() == null) {
                VOSManager.d("TwsService","onEarStatusChange==>getDevice is null");
                return;
            }

            VOSManager.d("TwsService","onEarStatusChange, mHasTwoEarbud = " + mHasTwoEarbud + ", earStatus = " + status);

            // Bits 0-1 of status say which earbuds are in the base and the bits from 2 up say
            // which are worn. With two earbuds both base bits must be set to give 2; with one
            // earbud either base bit is enough. Otherwise any wear bit gives 1, else 0. Example:
            // status 0x5 with two earbuds has base bits 01, so the result comes from wear bit 0x4
            // and is 1.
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
            // Which base bit belongs to the GAIA-connected earbud depends on whether the device
            // address ends in an odd character. An odd address uses bit 0 and an even one uses bit
            // 1.
            if (VersionUtils.isOddAddressByLastChar(getDevice().getAddress())) {
                gaiaDeviceIsInBase = (status & 1) != 0;
            } else {
                gaiaDeviceIsInBase = (status & 2) != 0;
            }
            getInformation(10);
            inBaseState = status & 0x3;
            // The wear state keeps every bit above bit 1 without masking, so 0x5 gives 1 and 0x15
            // gives 5. Only the base state is limited to two bits.
            inEarState = status >> 2;

            VOSManager.d("TwsService","onEarStatusChange: inbase state = " + inBaseState + " inear state = " + inEarState);

            // Each handler runs only when its part of the status changes, so a repeated status
            // does not re-fire wear or base events.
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
            // An empty or all-zero peer address means no peer. The ear info address update runs
            // only for a real peer.
            if (!TextUtils.isEmpty(address) && !TextUtils.equals("00:00:00:00:00:00", address)) {
                if (getDevice() == null) {
                    VOSManager.e("TwsService","onReceivePeerAddress getDevice() == null");
                    return;
                }
                // The local TWS pair is stored only when the peer differs from the connected
                // address. updateEarInfoAddr runs in both cases.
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
            // Button settings are kept per device address in the device_info prefs. They are
            // skipped when no device is connected.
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
            // The fit test result is posted to mHandler instead of being called directly, so the
            // listener runs on that handler's thread. The listener is read when the post runs, not
            // when the result arrives.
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
            // Fewer than three bytes are ignored. Byte 0 is never read, and & 0xff turns bytes 1
            // and 2 into 0-255.
            if (values.length >= 3) {
                int earl = values[1] & 0xff;
                int earr = values[2] & 0xff;
                // Command 304 is a query reply and also records the right-ear value as the
                // reduce-noise model. Command 560 is a change on the earbud, and only that command
                // notifies the noise control listener. The listener receives mEarNoiseModel as set
                // by setNosiemodelFromEarResponse.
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
            // Box hardware status is saved together with the last reported box versions. A
            // response before any version reply saves the initial version values.
            saveBoxInfoToPref(mSerialNumber, mBoxSoftVersion, mBoxHardVersion, mButtonState, mTypecState, mLightstate);

            long nowDate = System.currentTimeMillis();
            long collectDate = PrefsUtils.getLong(mContext, "box_data_collect_time", 0L, "box_information");
            // Box status is uploaded only for box software 156 or later, and only when
            // PromptStrategy allows it given the last collect time. The collect time is written
            // right after the upload attempt, not on its result.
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
            PrefsUtils.putEarInfo(TwsService.this, mEarInfo);
            // The retry counter and the pending GET_EAR_INFO_MSG are cleared together. This stops
            // the timeout loop in handler from reporting an error after the info has arrived.
            mTryGetEarInfoCount = 0;
            handler.removeMessages(GET_EAR_INFO_MSG);

            // The upgrade decision runs only when ear info was requested with purGetEarInfo 2 and
            // updateFlag is positive. Any other ear info request just stores the info and stops
            // the retry timer.
            if (purGetEarInfo == 2 && updateFlag > 0) {
                if (PrefsUtils.getUpdateInfo(TwsService.this,true) != null && PrefsUtils.getUpdateInfo(TwsService.this,true).getData() != null){
                    mVercode = PrefsUtils.getUpdateInfo(TwsService.this,true).getData().getVerCode();
                }
                // When a newer version is pending, the old version is reset to the earbud's
                // current version. Otherwise the first recorded value is kept.
                mLeftEarbudOldVersion = mVercode > mLeftEarBudSoftVersion ? mLeftEarBudSoftVersion : mLeftEarbudOldVersion;
                mRightEarbudOldVersion = mVercode > mRightEarBudSoftVersion ? mRightEarBudSoftVersion : mRightEarbudOldVersion;
                // mModel / 4 is integer division, so this holds for models 0 to 3 and also for the
                // initial -1. When the new version beats both earbuds in such a model the target
                // is 2; when it beats only one, or the model is 4 or higher, the target is 1.
                // Example: vercode 120, left 110, right 120 gives target 1.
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
     * Upgrade progress is volatile because it is written and read from different threads.
     */
    private volatile int mUpgradePercentage = 0;
    int updateTarget = 0;
    int updateFlag = 0;

    public TwsService() {
        // The handler switch matches RECOVERY_MODE_EXIT and PREPARING_UPGRADE_MSG with the
        // literals 8 and 9, because these fields are set here rather than being compile-time
        // constants. Changing either value here without changing its case label breaks that
        // message.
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

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                VOSManager.d("TwsService", "handleMessage, msg.what:" + msg.what);
                switch (msg.what) {
                    // UPGRADE_ERROR messages must carry an UpgradeError in obj.
                    case UPGRADE_ERROR: {
                        UpgradeError error = (UpgradeError) msg.obj;
                        notifyUpdateError(error);
                        break;
                    }
                    case GET_EAR_INFO_MSG: {
                        // The first request is followed by at most TRY_GET_EARINFO_COUNT_MAX (3)
                        // retries, each 3000 ms apart. The timeout is re-armed before each
                        // request, so a late reply still cancels it in onEarInfoGet. After the
                        // last timeout the failure is reported as UpgradeError(1) and a toast asks
                        // for an app restart.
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
                    case GET_EAR_VERSION_INFO:
                        VOSManager.d("TwsService", "request ear info");
                        getInformation(11);
                        break;
                    // The timing fields are cleared before the error goes out, so a later upgrade
                    // does not reuse the paused start times.
                    case RESET_UPGRADE_PROCESS: {
                        mStartUpgradeTimeReal = 0L;
                        mUpgradeTimeWhenPause = 0L;
                        VOSManager.d("TwsService", "force reset upgrade process.");
                        notifyUpdateError(new UpgradeError(1));
                        break;
                    }
                    // Recovery sets the flag, counts the attempt, disconnects and reconnects after
                    // 2000 ms. Any queued reconnect is removed first, so repeated entries leave
                    // only one pending reconnect.
                    case RECOVERY_MODE_ENTER: {
                        VOSManager.d("TwsService", "RECOVERY_MODE_ENTER");
                        mIsRecoveryMode = true;
                        mRecoveryTimes++;
                        disconnectDevice();
                        handler.removeMessages(RECOVERY_MODE_CONNECT_GAIA);
                        handler.sendEmptyMessageDelayed(RECOVERY_MODE_CONNECT_GAIA, 2000L);
                        break;
                    }
                    case RECOVERY_MODE_CONNECT_GAIA:
                        VOSManager.d("TwsService", "RECOVERY_MODE_CONNECT_GAIA " + mIsRecoveryMode);
                        reconnectToDevice(TwsService.this);
                        break;
                    // The upgrade restarts only if recovery mode is still set, and recovery mode
                    // is exited either way.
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

        // Each binder method delegates to the same-named service method. isUpgrading maps to
        // isLocalUpgrading, and getNoiseModel returns the cached mEarNoiseModel without asking the
        // earbuds.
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

        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                VOSManager.d("TwsService", "onCallStateChanged state: " + state);
                // Ringing and off-hook both count as in a call. Only idle clears the flag, and
                // unknown states leave it unchanged.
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
        mApiVersionSubscriber = new DeviceInformationSubscriber() {
            @Override
            public void onInfo(DeviceInfo deviceInfo, Object o) {
                // The subscriber is removed on the first API version reply, before onGaiaConnected
                // runs, so the connect path fires once per subscription. The GAIA version comes
                // from the major number only.
                if (deviceInfo == DeviceInfo.API_VERSION){
                    ApiVersion apiVersion = (ApiVersion) o;
                    Publishers.gePublisherManager().unsubscribe(mApiVersionSubscriber);
                    mGaiaVersion = GaiaVersion.valueOf(apiVersion.getApiVersionMajor());
                    VOSManager.d("TwsService","onDeviceInfoGet mGaiaVersion=" + mGaiaVersion);

                    mGaiaManagerListener.onGaiaConnected();

                }
            }

            @Override
            public void onError(DeviceInfo deviceInfo, Reason reason) {
                // An API version error also unsubscribes, but onGaiaConnected is not called and
                // mGaiaVersion keeps its earlier value.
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

}
