/*
 * Listener contract for device notifications. Each method receives raw ints or a BluetoothDevice
 * exactly as the notifier passes them, and the interface itself checks no ranges or meanings.
 */
package com.vivo.vivotwslibrary.service;

import android.bluetooth.BluetoothDevice;

/**
 * target: the callback of device  notification.
 */
public interface ITwsNotify {

    void onBatteryLevelChange(int leftLevel, int rightLevel, int boxLevel, int state);

    void onRemoteDeviceStatusChange(BluetoothDevice device, boolean connected);

    void onChargeStateChange(int state);

    void onVersionNotify(int leftVersion, int rightVersion, int boxVersion, int type);

    void onDeviceModelNotify(String model, String name, int type);

    void onANCConfChange(int conf);

    void onVolumeAdustConfChange(int conf);

    void onWearMonitorConfChange(int conf);

    void onMicConfChange(int conf);

    void onAOVConfChange(int conf);

    void onAutoPlayConfChange(int conf);

    void onDoubleClickSetChange(int side, int type);

    /**
     * Carries a type plus three int arguments. How they are read is left to implementers and
     * callers.
     */
    void onRemoteInfoReceive(int type, int arg1, int arg2, int arg3);

    void onBleBatteryUpdate(BluetoothDevice device, int level);

    void onRssiChange(int rssi);

}
