/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get with an empty
 * default, returning "" instead of throwing.
 */
package com.vivo.videoeditorsdk.utils;

import androidx.preference.LogHelper;

public class SystemPropertiesUtil {
    private static String TAG = "SystemPropertiesUtil";

    public static String getBoardPlatformName() {
        try {
            return (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.board.platform", "");
        } catch (Exception e) {
            LogHelper.logException("getBoardPlatformName error:", TAG, e);
            return "";
        }
    }

    public static String getDeviceModelName() {
        try {
            return (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.product.model.bbk", "");
        } catch (Exception e) {
            LogHelper.logException("getDeviceName error:", TAG, e);
            return "";
        }
    }
}
