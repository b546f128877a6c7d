/*
 * Holds one shared account helper, whose account id decides whether a header is sent.
 */
package gatt;

import alert.BluetoothAccountHelper;

public abstract class GattConstants {
    public static final BluetoothAccountHelper ACCOUNT_HELPER = new BluetoothAccountHelper(4);
}
