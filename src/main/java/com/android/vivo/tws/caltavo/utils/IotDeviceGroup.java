/*
 * A group key with its list of IotDeviceName prefixes, stored in IotDeviceListServer.groups.
 */
package com.android.vivo.tws.caltavo.utils;

import java.util.ArrayList;

public final class IotDeviceGroup {
    public String key;
    public ArrayList names;
}
