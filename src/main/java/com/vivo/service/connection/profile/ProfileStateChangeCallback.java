/*
 * Receives the Bluetooth profile and link events that a broadcast receiver dispatches, one method
 * per event, each given the device the broadcast named.
 */
package com.vivo.service.connection.profile;

import android.bluetooth.BluetoothDevice;

public interface ProfileStateChangeCallback {

    void handleA2dpActiveChanged(BluetoothDevice bluetoothDevice);

    /**
     * The int is the new profile connection state, 0 when the broadcast omitted it.
     */
    void handleA2dpStateChanged(BluetoothDevice bluetoothDevice, int i);

    /** The adapter's new state (BluetoothAdapter.STATE_*); callbacks that don't follow it ignore it. */
    default void handleAdapterStateChanged(int state) {
    }

    void handleAclConnected(BluetoothDevice bluetoothDevice);

    void handleAclDisconnected(BluetoothDevice bluetoothDevice);

    void handleHeadsetStateChanged(BluetoothDevice bluetoothDevice, int i);

    void handleUuidChanged(BluetoothDevice bluetoothDevice);
}
