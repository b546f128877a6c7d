/*
 * Getters and setters for single values, all on the app's default preferences file. Getters return
 * defValue when the key is absent. Setters commit through apply().
 */
package com.vivo.weldezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values of the app's default preferences: the version check times and
 * codes, the update tips and the download settings.
 */
public abstract class SharedPreferenceUtil {

    /**
     * Every method here goes through this call, so they all share one file. A null context fails
     * at this point.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A key that holds a value of another type throws ClassCastException instead of returning
     * defValue.
     */
    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue, Context context) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static long getLong(String key, long defValue, Context context) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static String getString(String key, String defValue, Context context) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        // apply() updates the in-memory value at once, so a getter called next sees it. The disk
        // write happens later and reports no failure.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value, Context context) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value, Context context) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * A null value removes the key, so a later getString returns defValue.
     */
    public static void putString(String key, String value, Context context) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
