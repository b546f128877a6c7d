/*
 * Matches a Bluetooth device against named groups of name prefixes. The groups map is static, so
 * every instance and caller shares one table. Matching reads the device's cached Bluetooth name
 * and tests it against the prefixes of the group stored under the given key.
 */
package com.android.vivo.tws.caltavo.utils;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import app.compat.CachedBondStateAndName;
import logutil.TwsLogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class IotDeviceListServer {
    public String label;
    /**
     * Maps a group key to its IotDeviceGroup; matchIotDeviceName casts both the values and the
     * list entries, so only those types belong here.
     */
    public static final HashMap groups = new HashMap();
    /**
     * Returns false for an empty key, an empty cached name, an unknown key or an empty name list,
     * and true at the first prefix that starts the name.
     */
    public static boolean matchIotDeviceName(BluetoothDevice device, String key) {
        if (TextUtils.isEmpty(key)) {
            TwsLogUtils.logError("TwsIotDeviceListServer", "iotDeviceMatchName key is invalid ! ");
            return false;
        }
        String deviceName = CachedBondStateAndName.getInstance().getBluetoothName(device);
        StringBuilder sb = new StringBuilder("iotDeviceMatchName key: ");
        sb.append(key);
        sb.append("iotDeviceMatchName deviceName: ");
        sb.append(deviceName);

        TwsLogUtils.logInfo("TwsIotDeviceListServer", sb.toString());
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        try {
            HashMap hashMap = groups;
            if (hashMap.get(key) == null) {
                TwsLogUtils.logError("TwsIotDeviceListServer", "iotDeviceMatchName No such key : " + key);
                return false;
            }
            ArrayList arrayList = ((IotDeviceGroup) hashMap.get(key)).names;
            if (arrayList == null || arrayList.isEmpty()) {
                TwsLogUtils.logError("TwsIotDeviceListServer", "iotDeviceMatchName names is null or Empty ! ");
                return false;
            }
            TwsLogUtils.logDebug("TwsIotDeviceListServer", "key " + ((IotDeviceGroup) hashMap.get(key)).key + " names size " + arrayList.size());
            int index = 0;
            while (index < arrayList.size()) {
                IotDeviceName deviceName2 = (IotDeviceName) arrayList.get(index);
                // Case-insensitive prefix test: the name "Abc Buds 2" matches the prefix "abc" but
                // not "buds". Null entries and null prefixes are skipped.
                if (deviceName2 != null && deviceName2.prefix != null && deviceName.toLowerCase().startsWith(deviceName2.prefix.toLowerCase())) {
                    TwsLogUtils.logDebug("TwsIotDeviceListServer", "iotDeviceMatchName: iotDeviceNameList got matched!");
                    return true;
                }
                index++;
            }
            TwsLogUtils.logDebug("TwsIotDeviceListServer", "iotDeviceMatchName: iotDeviceNameList not matched!");
            return false;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsIotDeviceListServer", "iotDeviceMatchName: ", e);
            return false;
        }
    }
}
