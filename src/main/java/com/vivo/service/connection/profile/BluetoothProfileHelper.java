/*
 * Gives callers one entry point for the A2DP and headset Bluetooth profiles of a device, passing
 * each call on to an A2dpHelper or a HeadsetHelper built with the same context. init must run
 * first so both helpers request their profile proxies; until the headset proxy arrives, its
 * queries fall back to defaults such as state 0, false, or a null active device. Calls that touch
 * both profiles act on A2DP first and headset second.
 */
package com.vivo.service.connection.profile;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.dongle2.EarUtils;

public class BluetoothProfileHelper {

    private static final String TAG = "BluetoothProfileHelper";
    private static final boolean LOG_METHODS = true;

    private Context mContext;
    private A2dpHelper mA2dp;
    private HeadsetHelper mHeadset;

    public BluetoothProfileHelper(Context context) {
        mContext = context;
        mA2dp = new A2dpHelper(mContext);
        mHeadset = new HeadsetHelper(mContext);
    }

    /**
     * Starts both connections without checking either result; the headset connect returns false
     * quietly when its proxy is missing or the call fails.
     */
    public void connectDeviceProfile(BluetoothDevice device) {
        mA2dp.connect(device);
        mHeadset.connect(device);
    }

    public void disconnectA2dpProfile(BluetoothDevice device) {
        mA2dp.disconnect(device);
    }

    public void disconnectAllProfile(BluetoothDevice device) {
        EarUtils.logInfo(TAG,"try disconnectAllProfile for " + device,"");
        mA2dp.disconnect(device);
        mHeadset.disconnect(device);
    }

    public void disconnectHeadsetProfile(BluetoothDevice device) {
        mHeadset.disconnect(device);
    }

    public A2dpHelper getA2dp() {
        return mA2dp;
    }

    public int getA2dpConnectionState(BluetoothDevice device) {
        return mA2dp.getConnectionState(device);
    }

    /**
     * The active audio device is taken from the headset profile, not A2DP, and is null while the
     * headset proxy is not yet connected.
     */
    public BluetoothDevice getAudioActiveDevice() {
        return mHeadset.getActiveDevice();
    }

    public int getHeadsetConnectionState(BluetoothDevice device) {
        return mHeadset.getConnectionState(device);
    }

    public boolean getHqAudioEnableState(BluetoothDevice btDevice) {
        return mA2dp.getHqAudioEnableState(btDevice);
    }

    public void init() {
        mA2dp.initProfile();
        mHeadset.initProfile();
    }

    public boolean isA2dpPlaying(BluetoothDevice device) {
        return mA2dp.isA2dpPlaying(device);
    }

    public boolean isA2dpProfileConnected(BluetoothDevice device) {
        return mA2dp.isProfileConnected(device);
    }

    public boolean isA2dpProfileDisconnected(BluetoothDevice device) {
        return mA2dp.isProfileDisconnected(device);
    }

    public boolean isHeadsetAudioConnected(BluetoothDevice device) {
        return mHeadset.isAudioConnected(device);
    }

    public boolean isHeadsetProfileConnected(BluetoothDevice device) {
        return mHeadset.isProfileConnected(device);
    }

    public boolean isHeadsetProfileDisconnected(BluetoothDevice device) {
        return mHeadset.isProfileDisconnected(device);
    }

    public void onTerminate() {
    }
}
