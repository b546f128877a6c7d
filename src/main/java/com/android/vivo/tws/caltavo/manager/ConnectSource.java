/*
 * Six plain constants, with no fields or methods, labelling what triggered a connection.
 */
package com.android.vivo.tws.caltavo.manager;

public enum ConnectSource {
    SOURCE_BLE,
    SOURCE_CLICK,
    SOURCE_TIMEOUT,
    SOURCE_GAIA,
    SOURCE_BLUETOOTHSTAE,
    SOURCE_NETWORK
}
