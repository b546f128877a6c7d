/*
 * Listener for adapter-level Bluetooth state changes and per-device profile connection state
 * changes.
 */
package com.vivo.vivotwslibrary.service;

import android.bluetooth.BluetoothDevice;

public interface OnBluetoothStateChangedCallback {
    public void onBluetoothStateChanged(int state);

    public void onBluetoothProfileStateChanged(String deviceAddress, int state, BluetoothDevice device);
}
