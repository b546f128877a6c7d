package com.vivo.tipshelper.util.common;

import java.lang.reflect.Method;

/**
 * Reflection helpers of the tips sdk, for framework calls that the public SDK hides.
 */
public class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    /**
     * The value of a system property through android.os.SystemProperties.get; "" when it is unset
     * or cannot be read.
     */
    public static String getSystemProperties(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class);
            Object value = method.invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            SLog.e(TAG, "getSystemProperties " + key, e);
            return "";
        }
    }
}
