package app.adapter;

import android.bluetooth.BluetoothDevice;

import app.compat.CachedBondStateAndName;

/**
 * Tells the earbuds reached through the USB adapter (dongle) from those paired with the phone.
 */
public final class AdapterUtils {
    private AdapterUtils() {
    }

    /** The device is not bonded to the phone, so it is reached through the adapter. */
    public static boolean isAdapterDevice(BluetoothDevice device) {
        return device != null && CachedBondStateAndName.getInstance().getBondState(device) != BluetoothDevice.BOND_BONDED;
    }
}
