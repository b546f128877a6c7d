package com.vivo.vivotwslibrary.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.qualcomm.qti.libraries.vmupgrade.UpgradeError;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.data.Attribute;
import com.vivo.vivotwslibrary.gaincontrol.gaia.MainGaiaManager;
import com.vivo.vivotwslibrary.gaincontrol.receive.BluetoothStateReceiver;
import com.vivo.vivotwslibrary.gaincontrol.receive.BondStateReceiver;
import com.vivo.vivotwslibrary.utils.PrefsUtils;
import com.vivo.vivotwslibrary.utils.VersionUtils;
import com.vivo.vivotwslibrary.utils.VivoUtils;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Android service that caches the last known earbud, box and setting values and forwards setting
 * changes and information requests to MainGaiaManager. It listens for bond and Bluetooth state
 * changes.
 */
public class TwsService extends Service implements BondStateReceiver.BondStateListener, BluetoothStateReceiver.BroadcastReceiverListener{

    private IWeldeZoNotifier weldeZoNotifier;

    private MainGaiaManager mGaiaManager;

    private boolean[] mGAIAFeatures;

    private int mLeftEarBudBattery;
    private int mRightEarBudBattery;
    private int mBoxBattery;
    private int mChargingState;
    private int mLeftDoubleClickFunc;
    private int mRightDoubleClickFunc;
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
    private int mEarphoneWearStatus;
    private int mEarphoneInBaseStatus;
    private int mEarNoiseModel;

    private boolean isSwitchForGaia;
    private Context mContext;

    private boolean isWaitingForUpgrade;
    private long mLastRemoteBatteryTime;

    /**
     * Keyed by device address and holds the last reported GAIA connection state.
     */
    private ConcurrentHashMap<String, Boolean> mGaiaConnectStateMap;

    private String mSerialNumber;
    private int mButtonState;
    private int mTypecState;
    private int mLightstate;

    /**
     * Upgrade time already used, in milliseconds, kept across call pauses.
     */
    long mUpgradeTimeWhenPause;
    /**
     * Wall-clock time when upgrade timing last started or resumed. 0 means not started.
     */
    long mStartUpgradeTimeReal;

    private final AdapterServiceHandler mHandler;
    private MainGaiaManager.MainGaiaManagerListener mGaiaManagerListener;
    private Handler handler;

    private volatile boolean mIsInCalling;
    private void handleAudioStateChanged(Intent intent) {
        // A missing extra counts as disconnected. Any state other than AUDIO_CONNECTED, including
        // AUDIO_CONNECTING, takes the resume branch.
        int newState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
        VOSManager.d("TwsService", "AUDIO_STATE_CHANGED==> newState=" + newState);
        if (newState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
            // TWS1 devices cannot pause. A call during a local upgrade ends it with an error and
            // closes RFCOMM.
            if(isTws1Device()){
                if (isLocalUpgrading()) {
                    notifyUpdateError(new UpgradeError(13));
                    closeRfcomm();
                }
            }else{
                VOSManager.d("TwsService", "handleAudioStateChanged isLocalUpgrading()="+isLocalUpgrading() + ", mUpgradeTimeWhenPause=" + mUpgradeTimeWhenPause + ", mStartUpgradeTimeReal=" + mStartUpgradeTimeReal);
                // Pause the upgrade timeout while a call is active; message 4 resets the upgrade process
                if (isLocalUpgrading() && (mStartUpgradeTimeReal != 0)) {
                    // Adds the time run since the last start to the total already used. For
                    // example, 300000 ms already used plus 200000 ms since the start gives 500000
                    // ms, so 400000 ms are left on resume.
                    mUpgradeTimeWhenPause = mUpgradeTimeWhenPause + (System.currentTimeMillis() - mStartUpgradeTimeReal);
                    if(handler.hasMessages(4)){
                        handler.removeMessages(4);
                    }
                }
            }
            // Volatile, so readers on other threads see the latest call state.
            mIsInCalling = true;
        } else{
            if(!isTws1Device()){
                VOSManager.d("TwsService", "handleAudioStateChanged isLocalUpgrading()="+isLocalUpgrading() + ", mUpgradeTimeWhenPause=" + mUpgradeTimeWhenPause+", handler.hasMessages(RESET_UPGRADE_PROCESS)="+handler.hasMessages(4));
                // currentTimeMillis is a wall clock and can step backwards. Clamping a negative
                // total to zero keeps the resume delay from going above 900000 ms.
                if(mUpgradeTimeWhenPause < 0){
                    mUpgradeTimeWhenPause = 0;
                }
                // Resume the upgrade timeout (15 minutes in total) with the time left
                if(!handler.hasMessages(4) && isLocalUpgrading() && mUpgradeTimeWhenPause < 900000L){
                    handler.sendEmptyMessageDelayed(4, 900000L - mUpgradeTimeWhenPause);
                    // Restarts the measurement so the next pause adds only the time since this
                    // resume.
                    mStartUpgradeTimeReal = System.currentTimeMillis();
                }
            }
            mIsInCalling = false;
        }
    }

    private int mModel;
    private boolean isTws1Device(){
        // Models 0 to 3 count as TWS1, since integer division by 4 gives 0. A negative mModel
        // makes both model checks false.
        return mModel > -1 && mModel / 4 == 0;
    }

    private boolean isTwsNeoDevice(){
        return mModel > -1 && mModel / 4 == 4;
    }

    private void triggerCollectBoxStatusData() {
        // Box data is not requested during a local upgrade.
        if(isLocalUpgrading()){
            VOSManager.d("TwsService", "triggerCollectBoxStatusData isLocalUpgrading=" + isLocalUpgrading());
            return;
        }

        getInformation(20);
    }

    /**
     * Every value is stored as a string in the "box_information" preferences file.
     */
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
        // Falls back to the Bluetooth address when no serial number is known, and to an empty
        // string without a device.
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
     * The timestamp is updated whenever a notifier is registered, even if the callback threw.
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

    public void checkDeviceGaiaConnect() {
        // A pending message 9 means a check is already waiting for its reply, so no new requests
        // are sent.
        if (mHandler.hasMessages(9)) {
            VOSManager.d("TwsService", "checkDeviceGAIAConnect, waiting response");
            return;
        }
        VOSManager.d("TwsService", "checkDeviceGAIAConnect");
        if (mGaiaManager != null) {
            getInformation(1);
            getInformation(10);
            // Requests 1 and 10 share one 3 second timeout, armed only when a manager exists.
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
        // Skipped while upgrading or before a manager exists.
        if (mGaiaManager != null && !isLocalUpgrading()) {
            mGaiaManager.checkInformationFromDevice(needStateInfo);
        }
    }

    /**
     * Type 1 or 2 stores the type itself. Type 0 maps model 0..3 to 0, 3, 4, 5 and leaves the
     * value unchanged for any other model. An unknown type stores 4. The model is always
     * forwarded.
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
            // For TWS plus devices, the reported state is connected while either bud of the pair
            // is connected.
            if (value || isGaiaConnected(getTwsPeerAddress(device))) {
                value = true;
            } else {
                value = false;
            }
        }
        if(device != null) {
            // Nothing is reported while isSwitchForGaia is set, though the map is still updated.
            // Errors from the notifier are only printed.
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

    /**
     * Null, empty and unknown addresses read as not connected.
     */
    private boolean isGaiaConnected(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        return mGaiaConnectStateMap.getOrDefault(address, false);
    }

    private void getGAIAFeatures() {
        int count = 0;
        // Each supported index is reported to the listener.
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
     * True when this address is marked connected, or when a TWS plus device's peer is. A device
     * with no entry counts only when it is TWS plus and its peer has an entry. A null map gives
     * false.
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

    public boolean isCharging() {
        VOSManager.d("TwsService", "mChargingState: charge = " + mChargingState);
        // Any state of 1 or more counts as charging.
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

    public String getEarBudSoftwareVersion() {
        // The lower of the two versions is reported. 0xFFFF on both sides gives an empty string.
        // With left 0x0102 and right 0xFFFF, 0x0102 is formatted.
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

    public void setRemoteDeviceName(String newName) {
        VOSManager.d("TwsService", "setRemoteDeviceName: " + newName);
        if (mGaiaManager != null) {
            mGaiaManager.setRemoteDeviceName(newName);
        }
    }

    public void setDoubleClickStart(int type) {
        VOSManager.d("TwsService", "setDoubleClickStart: " + type);
        // Values above 6 are treated as right-bud functions, and 0 to 6 as left. The cached value
        // changes even when no manager exists to send it.
        if (type > 6) {
            mRightDoubleClickFunc = type;
        } else {
            mLeftDoubleClickFunc = type;
        }
        if (mGaiaManager != null) {
            mGaiaManager.setDoubleClickStart(type);
        }
    }

    public void setDoubleClickStartLeft(int type) {
        VOSManager.d("TwsService", "setDoubleClickStartLeft: " + type);
        // The left side accepts at most 6. Larger values are rejected without caching or sending.
        if (type > 6) {
            VOSManager.e("TwsService", "setDoubleClickStartLeft: invaild value");
            return;
        }
        mLeftDoubleClickFunc = type;
        if (mGaiaManager != null) {
            mGaiaManager.setDoubleClickStart(type);
        }
    }

    public void setDoubleClickStartRight(int type) {
        VOSManager.d("TwsService", "setDoubleClickStartRight: " + type);
        // The right side accepts at most 22.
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
        // As in the other setters, the cache is updated first, so getters return the new value
        // even when the device was never told.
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

    public boolean hasNewVersion() {
        // Defaults to false when the flag was never stored.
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
        // Silently does nothing until a manager exists.
        if (mGaiaManager != null) {
            mGaiaManager.getInformation(type);
        }
    }

    private void handleEarphoneWearStateChange(int state) {
        mEarphoneWearStatus = state;
        VOSManager.d("TwsService", "handleEarphoneWearStateChange: state = " + Attribute.WearStatusToString(mEarphoneWearStatus));
        // A wear change can move the GAIA connection, so the switch is re-evaluated.
        handleGaiaSwitch();
    }

    private void handleEarphoneInbaseStateChange(int state) {
        VOSManager.d("TwsService", "handleEarphoneInbaseStateChange: state = " + state + " isWaitingForUpgrade = " + isWaitingForUpgrade);
        if (isLocalUpgrading()) {
            VOSManager.d("TwsService", "handleEarphoneInbaseStateChange: isLocalUpgrading = true");
            // During a local upgrade, each in-base change re-arms message 12 for 500 ms later, so
            // rapid changes collapse into one.
            mHandler.removeMessages(12);
            mHandler.sendEmptyMessageDelayed(12, 500);
        }
        // The state is stored whether or not an upgrade is running.
        mEarphoneInBaseStatus = state;
    }

}
