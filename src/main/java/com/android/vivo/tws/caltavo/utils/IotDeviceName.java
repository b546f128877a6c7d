/*
 * One name prefix, matched case-insensitively against a device's Bluetooth name.
 */
package com.android.vivo.tws.caltavo.utils;

public final class IotDeviceName {
    public String prefix;
}
