package app.bluetooth3;

import android.bluetooth.BluetoothAdapter;

/**
 * The phone's Bluetooth adapter, shared by the profiles and device connections. There is none on
 * a phone without Bluetooth.
 */
public final class BluetoothAdapterHolder {
    private static BluetoothAdapterHolder sInstance;

    public final BluetoothAdapter adapter;

    private BluetoothAdapterHolder(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    /** Null when the phone has no Bluetooth adapter. */
    public static synchronized BluetoothAdapterHolder getInstance() {
        if (sInstance == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                sInstance = new BluetoothAdapterHolder(adapter);
            }
        }
        return sInstance;
    }
}
