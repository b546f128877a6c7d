/*
 * Stand-in for BLEUtils of the Qualcomm BLE library (com.qualcomm.qti.libraries.ble), a vendor library
 * not in this tree and not served: names of Bluetooth values for logs.
 */
package com.qualcomm.qti.libraries.ble;

import android.bluetooth.BluetoothDevice;

public final class BLEUtils {

    private BLEUtils() {
    }

    public static String getBondStateName(int state) {
        switch (state) {
            case BluetoothDevice.BOND_NONE:
                return "BOND_NONE";
            case BluetoothDevice.BOND_BONDING:
                return "BOND_BONDING";
            case BluetoothDevice.BOND_BONDED:
                return "BOND_BONDED";
            default:
                return "UNKNOWN (" + state + ")";
        }
    }
}
