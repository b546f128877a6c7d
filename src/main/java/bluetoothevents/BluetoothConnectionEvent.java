package bluetoothevents;

import android.bluetooth.BluetoothDevice;

/**
 * Posted when a device's connection state changes, with the reason the system gave.
 */
public final class BluetoothConnectionEvent {
    public BluetoothDevice device;
    public int connectState;
    public int reason;
}
