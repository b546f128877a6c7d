package bluetoothevents;

import android.bluetooth.BluetoothDevice;

/**
 * Posted when a device's bond state changes, with the reason the system gave.
 */
public final class BluetoothBondEvent {
    public BluetoothDevice device;
    public int bondState;
    public int reason;
}
