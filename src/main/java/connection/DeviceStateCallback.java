package connection;

import android.bluetooth.BluetoothDevice;

/**
 * Told about Bluetooth changes of the device a screen shows.
 */
public interface DeviceStateCallback {

    void onAdapterStateChanged();

    void handleAclDisconnected(BluetoothDevice device);

    void onProfileStateChanged(int state);

    void onBondStateChanged(int state);

    void onProfileConnected(int profileFlag);
}
