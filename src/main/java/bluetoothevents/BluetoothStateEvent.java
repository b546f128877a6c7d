package bluetoothevents;

/**
 * Posted when the Bluetooth adapter's state changes (BluetoothAdapter.STATE_*).
 */
public final class BluetoothStateEvent {
    public int state;
}
