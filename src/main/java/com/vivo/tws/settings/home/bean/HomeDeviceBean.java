/*
 * Holds one earbud device's state for a home screen: the Bluetooth device, status, settings,
 * configuration, image, owner status, OTA state and a connection state. Every field starts null
 * except the owner status, which starts at -1, and setters fill them. isDongleConnect,
 * isDongleDevice and isConnected derive flags from the status, the cached bond state and the
 * connection state. isSettingsChanged compares the stored settings with a new snapshot, and
 * destroy recycles the image bitmap and clears the bitmap and the connection state.
 */
package com.vivo.tws.settings.home.bean;

import app.bluetooth.device.ConnectionState;

import app.melrilia.SettingsBitmapBean;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.OtaState;

import logutil.TwsLogUtils;

import app.compat.CachedBondStateAndName;

import logging.LogHelper;

public class HomeDeviceBean {
    private static final String TAG = "HomeDeviceBean";
    private BluetoothDevice mDevice;
    private EarbudStatus mEarbudStatus;
    private EarbudSettings mEarbudSettings;
    /**
     * Two getter and setter pairs read and write this field, getBluetoothConnectedAndActive and
     * getIsBluetoothConnectedActiveState, so either pair works.
     */
    private ConnectionState mIsBluetoothConnectedActiveState;
    private TwsConfig.TwsConfigBean mConfigBean;
    private SettingsBitmapBean mBitmapBean;
    /**
     * Stays -1 until setOwnerStatus is called.
     */
    private int mOwnerStatus = -1;
    private OtaState mOtaState;

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public EarbudStatus getEarbudStatus() {
        return mEarbudStatus;
    }

    public void setEarbudStatus(EarbudStatus earbudStatus) {
        mEarbudStatus = earbudStatus;
    }

    public EarbudSettings getEarbudSettings() {
        return mEarbudSettings;
    }

    public void setEarbudSettings(EarbudSettings earbudSettings) {
        mEarbudSettings = earbudSettings;
    }

    public ConnectionState getBluetoothConnectedAndActive() {
        return mIsBluetoothConnectedActiveState;
    }

    public void setBluetoothConnectedAndActive(ConnectionState bluetoothActive) {
        mIsBluetoothConnectedActiveState = bluetoothActive;
    }

    public TwsConfig.TwsConfigBean getConfigBean() {
        return mConfigBean;
    }

    public void setConfigBean(TwsConfig.TwsConfigBean configBean) {
        mConfigBean = configBean;
    }

    public SettingsBitmapBean getBitmapBean() {
        return mBitmapBean;
    }

    public void setBitmapBean(SettingsBitmapBean bitmapBean) {
        mBitmapBean = bitmapBean;
    }

    public int getOwnerStatus() {
        return mOwnerStatus;
    }

    public void setOwnerStatus(int ownerStatus) {
        this.mOwnerStatus = ownerStatus;
    }

    public ConnectionState getIsBluetoothConnectedActiveState() {
        return mIsBluetoothConnectedActiveState;
    }

    public void setIsBluetoothConnectedActiveState(ConnectionState isBluetoothConnectedActiveState) {
        this.mIsBluetoothConnectedActiveState = isBluetoothConnectedActiveState;
    }

    /**
     * Skips recycle when the bitmap is already recycled, then drops the bean. Clearing the
     * connection state makes isConnected compare null with DISCONNECTED, which gives true unless a
     * dongle is connected.
     */
    public void destroy() {
        if (mBitmapBean != null) {
            if (mBitmapBean.exhibitBitmap != null && !mBitmapBean.exhibitBitmap.isRecycled()) {
                mBitmapBean.exhibitBitmap.recycle();
            }
            mBitmapBean = null;
        }
        mIsBluetoothConnectedActiveState = null;
    }

    public OtaState getOtaState() {
        return mOtaState;
    }

    public void setOtaState(OtaState otaState) {
        mOtaState = otaState;
    }

    /**
     * Reports false when no earbud status is stored.
     */
    public boolean isDongleConnect() {
        if (mEarbudStatus != null) {
            return mEarbudStatus.isDongleConnect();
        }
        return false;
    }

    /**
     * True when the cached bond state is anything but BOND_BONDED, or when a dongle is connected;
     * an unbonded device counts even without a status.
     */
    public boolean isDongleDevice() {
        return CachedBondStateAndName.getInstance().getBondState(mDevice) != BluetoothDevice.BOND_BONDED || isDongleConnect();
    }

    /**
     * A dongle connection overrides the connection state: any state other than DISCONNECTED still
     * gives false while a dongle is connected.
     */
    public boolean isConnected() {
        return getIsBluetoothConnectedActiveState() != ConnectionState.DISCONNECTED && !isDongleConnect();
    }

    /**
     * Leaves out the owner status and the OTA state.
     */
    @Override
    public String toString() {
        return "HomeDeviceBean{" +
                "mDevice = '" + mDevice + '\'' +
                ",mEarbudStatus = '" + mEarbudStatus + '\'' +
                ",mEarbudSettings = '" + mEarbudSettings + '\'' +
                ",mIsBluetoothConnected = '" + mIsBluetoothConnectedActiveState + '\'' +
                ",mConfigBean = '" + mConfigBean + '\'' +
                ",mBitmapBean = '" + mBitmapBean + '\'' +
                '}';
    }

    /**
     * Returns false for a null snapshot, and true when nothing was stored yet, returning early
     * before the result is logged. Otherwise any single difference among the compared getters
     * gives true. The audio effect name is compared by text through TextUtils.equals, so two null
     * names count as equal, and fields outside this list never count as changes.
     */
    public boolean isSettingsChanged(EarbudSettings temp) {
        boolean result = false;
        if (temp != null) {
            if (mEarbudSettings == null) {
                TwsLogUtils.logInfo(TAG, "isSettingsChanged mEarbudSettings == null");
                return true;
            } else if (mEarbudSettings.getAncModeConfig() != temp.getAncModeConfig()
                    || mEarbudSettings.getAovConfig() != temp.getAovConfig()
                    || mEarbudSettings.getAudioEffectConfig() != temp.getAudioEffectConfig()
                    || !TextUtils.equals(mEarbudSettings.getAudioEffectName(), temp.getAudioEffectName())
                    || mEarbudSettings.getAutoPlayConfig() != temp.getAutoPlayConfig()
                    || mEarbudSettings.getLeftDoubleClickFunc() != temp.getLeftDoubleClickFunc()
                    || mEarbudSettings.getLeftLongPressFunc() != temp.getLeftLongPressFunc()
                    || mEarbudSettings.getRightDoubleClickFunc() != temp.getRightDoubleClickFunc()
                    || mEarbudSettings.getRightLongPressFunc() != temp.getRightLongPressFunc()
                    || mEarbudSettings.getMicConfig() != temp.getMicConfig()
                    || mEarbudSettings.getNoiseModeConfig() != temp.getNoiseModeConfig()
                    || mEarbudSettings.getReduceNoiseModelConfig() != temp.getReduceNoiseModelConfig()
                    || mEarbudSettings.getGarraRoConfig() != temp.getGarraRoConfig()
                    || mEarbudSettings.getVolumeAdjustConfig() != temp.getVolumeAdjustConfig()
                    || mEarbudSettings.getZendeDex() != temp.getZendeDex()
                    || mEarbudSettings.getSpatialMode() != temp.getSpatialMode()
                    || mEarbudSettings.getFitLeft() != temp.getFitLeft()
                    || mEarbudSettings.getFitRight() != temp.getFitRight()
                    || mEarbudSettings.getFitTestStatus() != temp.getFitTestStatus()
                    || mEarbudSettings.getWearMonitorSwitch() != temp.getWearMonitorSwitch()
                    || mEarbudSettings.getNoiseAntiWindSwitch() != temp.getNoiseAntiWindSwitch()
                    || mEarbudSettings.getLowLatencyGamingSwitch() != temp.getLowLatencyGamingSwitch()
                    || mEarbudSettings.getFindNetworkState() != temp.getFindNetworkState()
                    || mEarbudSettings.getVolumeAutoAdaptOpen() != temp.getVolumeAutoAdaptOpen()
                    || mEarbudSettings.getSelfSpeechRecognitionOpen() != temp.getSelfSpeechRecognitionOpen()
                    || mEarbudSettings.getTalkbackRecognitionOpen() != temp.getTalkbackRecognitionOpen()
                    || mEarbudSettings.getSingleEarANCSwitch() != temp.getSingleEarANCSwitch()
                    || mEarbudSettings.getLeftRightAutoAdapt() != temp.getLeftRightAutoAdapt()
                    || mEarbudSettings.getDropReminder() != temp.getDropReminder()
                    || mEarbudSettings.getListeningMode() != temp.getListeningMode()) {
                result = true;
            }
        }
        // Logged on every path except the early return when no settings were stored.
        LogHelper.logValue("isSettingsChanged result == ", TAG, result);
        return result;
    }
}
