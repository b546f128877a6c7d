package app.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Told about the earbud link of a theme screen: its state and transfer steps, and above all when
 * the ACL link of a device drops. Only handleAclDisconnected must be implemented.
 */
public interface AclListener {

    default void onStateChanged(int state) {
    }

    default void onProgress(int progress) {
    }

    default void onDataChanged(int data) {
    }

    default void onFinished() {
    }

    void handleAclDisconnected(BluetoothDevice device);
}
