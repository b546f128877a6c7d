package app.bluetooth.state;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the adapter and profile events that the shared BluetoothReceiver forwards to its
 * listeners: ACL link up and down, A2DP and headset connection states, and the adapter state.
 */
public interface BluetoothStateListener {

    void handleAclConnected();

    void handleAclDisconnected(BluetoothDevice device);

    void handleA2dpStateChanged(int state);

    void handleBluetoothStateChanged(int state);

    void handleHeadsetStateChanged(int state);
}
