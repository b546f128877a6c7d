/*
 * Reads device facts from Android system properties and the Build manufacturer. Both SIM operator
 * methods go through getSystemProperty, which maps a failed or empty read to null. On hardware
 * reporting qcom, they split one comma-separated property into per-slot values.
 */
package com.vivo.upgradelibrary.common.utils;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;

import java.lang.reflect.Method;

public abstract class DeviceUtils {
    public static String getSimOperator() {

        // On qcom hardware both slots share one property; for example, 46000,46001 gives 46000,
        // and ,46001 gives an empty first value, which is returned as null.
        String platform = getSystemProperty("ro.boot.hardware");
        if (platform != null && platform.equals("qcom")) {

            String operator = getSystemProperty("gsm.sim.operator.numeric");
            String[] value = null;
            if (operator != null && operator.length() > 0) {
                value = operator.split(",");
            }
            if (value != null && value.length > 0) {
                String slot1Operator = value[0];
                if ((slot1Operator != null) && (slot1Operator.equals(""))) {
                    return null;
                }
                return slot1Operator;
            }
            return null;
        } else {
            // Other hardware returns the property unsplit.
            String operator = getSystemProperty("gsm.sim.operator.numeric");
            return operator;
        }

    }

    public static String getSecondSimOperator() {
        String platform = getSystemProperty("ro.boot.hardware");
        if (platform != null && platform.equals("qcom")) {
            String operator = getSystemProperty("gsm.sim.operator.numeric");
            String[] value = null;
            if (operator != null && operator.length() > 0) {
                value = operator.split(",");
            }
            if (value != null && value.length > 0) {
                String slot2Operator = null;
                // A single value is used as the second slot too, while three or more values give
                // null. For example, 46000,46001 gives 46001, and 46000 alone gives 46000.
                if (value.length == 1) {
                    slot2Operator = value[0];
                } else if (value.length == 2) {
                    slot2Operator = value[1];
                }
                if ((slot2Operator != null) && (slot2Operator.equals(""))) {
                    return null;
                }
                return slot2Operator;
            }
            return null;
        } else {
            String operator = getSystemProperty("gsm.sim.operator.numeric.2");
            return operator;
        }
    }

    public static boolean isVivoDevice() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            Logger2.info("Device", "Build.MANUFACTURER is null");
            return false;
        }

        // Matches manufacturer names that contain bbk or start with vivo, ignoring case; any other
        // name, including an empty one, gives false.
        if (manufacturer.toLowerCase().contains("bbk") || manufacturer.toLowerCase().startsWith("vivo")) {
            return true;
        }

        return false;
    }

    public static String getSystemProperty(String key) {
        String classname = "android.os.SystemProperties";
        String str = null;

        try {
            // SystemProperties.get is looked up by reflection. Any failure is logged and the key
            // reads as absent, and an empty value also becomes null, so callers never get an empty
            // string.
            Class systemPropertiesClass = Class.forName(classname);
            Method setMethod = systemPropertiesClass.getMethod("get", String.class);
            str = (String) setMethod.invoke(null, key);
        } catch (Exception e) {
            Logger2.debug("Device", "Exception:" + e, e);
        }
        if (str != null && str.length() != 0) {
            return str;
        }
        return null;
    }
}
