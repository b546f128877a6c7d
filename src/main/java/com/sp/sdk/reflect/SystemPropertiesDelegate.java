/*
 * Reads and writes Android system properties through reflection on the hidden
 * android.os.SystemProperties class. A lazily built, double-checked singleton holds the class
 * handle and caches the two get overloads and set in separate Method fields on first use. get(key)
 * falls back to an empty string when reflection fails, and get(key, def) falls back to def. getInt
 * builds on get(key) and parses the text. set reports failure only through a printed stack trace.
 */
package com.sp.sdk.reflect;

import android.text.TextUtils;

import com.sp.sdk.log.SdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesDelegate {
    private static final String TAG = "SystemPropertiesDelegate";
    private static volatile SystemPropertiesDelegate sSystemPropertiesDelegate;
    private Class<?> mSpClass;
    /**
     * mGet1 caches get(String) and mGet2 caches get(String, String). These are distinct overloads,
     * so each needs its own field.
     */
    private Method mGet1;
    private Method mGet2;
    private Method mSet;

    private SystemPropertiesDelegate() {
        try {
            // A missing class leaves mSpClass null. Each accessor then logs an error and returns
            // its fallback.
            mSpClass = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static SystemPropertiesDelegate getInstance() {
        if (sSystemPropertiesDelegate == null) {
            synchronized (SystemPropertiesDelegate.class) {
                if (sSystemPropertiesDelegate == null) {
                    sSystemPropertiesDelegate = new SystemPropertiesDelegate();
                }
            }
        }
        return sSystemPropertiesDelegate;
    }

    public String get(String key) {
        // The empty string is what the caller receives when the class is missing or the reflective
        // call fails.
        String value = "";
        try {
            if (mSpClass != null) {
                if (mGet1 == null) {
                    mGet1 = mSpClass.getMethod("get", String.class);
                    mGet1.setAccessible(true);
                }
                value = (String) mGet1.invoke(null, key);
                SdkLog.d(TAG, "get : " + key + "=" + value);
            } else {
                SdkLog.e(TAG, "get but SystemProperties class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Defaults to 0, so a missing, empty or unparsable property reads as 0.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public void set(String key, String value) {
        try {
            if (mSpClass != null) {
                if (mSet == null) {
                    mSet = mSpClass.getMethod("set", String.class, String.class);
                    mSet.setAccessible(true);
                }
                // A failed write is only printed, so callers have no way to tell that it happened.
                mSet.invoke(null, key, value);
            } else {
                SdkLog.e(TAG, "set but SystemProperties class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public int getInt(String key, int def) {
        String value = get(key);
        // TextUtils.isEmpty covers both null and "". After that, "42" parses to 42, while " 42" or
        // "abc" throw and yield def.
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    public String get(String key, String def) {
        // def is both the local fallback when reflection fails and the default passed to the
        // platform call.
        String value = def;
        try {
            if (mSpClass != null) {
                if (mGet2 == null) {
                    mGet2 = mSpClass.getMethod("get", String.class, String.class);
                    mGet2.setAccessible(true);
                }
                value = (String) mGet2.invoke(null, key, def);
            } else {
                SdkLog.e(TAG, "get but SystemProperties class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }
}
