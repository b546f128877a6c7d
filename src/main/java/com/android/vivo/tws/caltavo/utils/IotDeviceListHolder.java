/*
 * Holds one shared IotDeviceListServer, created when this class first loads.
 */
package com.android.vivo.tws.caltavo.utils;

public abstract class IotDeviceListHolder {
    public static final IotDeviceListServer server = new IotDeviceListServer();
}
