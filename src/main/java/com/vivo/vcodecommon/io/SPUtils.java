/*
 * Thin wrappers that read typed values from a SharedPreferences store and write through an editor
 * committed with apply, so writes reach memory at once and disk in the background. Every writer,
 * including the one-time migration of an old preference file, goes through put, which picks the
 * editor method from the value's runtime type.
 */
package com.vivo.vcodecommon.io;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Reading and writing helpers of the SDK's preference stores.
 */
public final class SPUtils {

    private SPUtils() {
    }

    /**
     * As with SharedPreferences itself, a key stored under a different type makes these getters
     * throw ClassCastException rather than return def.
     */
    public static String getString(SharedPreferences prefs, String key, String def) {
        return prefs.getString(key, def);
    }

    public static long getLong(SharedPreferences prefs, String key, long def) {
        return prefs.getLong(key, def);
    }

    public static int getInt(SharedPreferences prefs, String key, int def) {
        return prefs.getInt(key, def);
    }

    public static boolean getBoolean(SharedPreferences prefs, String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /**
     * Writes the value under its own type; null removes the key.
     */
    public static void apply(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Example: 5 goes through putInt, 5L through putLong, and a Double 1.5 is kept as the
        // string "1.5".
        put(editor, key, value);
        editor.apply();
    }

    public static void removeKey(SharedPreferences prefs, String key) {
        prefs.edit().remove(key).apply();
    }

    public static void clearAll(SharedPreferences prefs) {
        prefs.edit().clear().apply();
    }

    /**
     * Moves every entry of the preference file spName into prefs once, when prefs is another
     * store, and marks the move under flagKey in prefs.
     */
    public static void moveSPData(Context context, SharedPreferences prefs, String spName, String flagKey) {
        SharedPreferences old = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // getSharedPreferences hands back one cached instance per file name, so the identity check
        // skips the move when prefs is the old file itself; once set, the flag in prefs makes
        // later calls return here.
        if (old == prefs || prefs.getBoolean(flagKey, false)) {
            return;
        }
        Map<String, ?> all = old.getAll();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        // Written after the copied entries, so it wins even if the old file held a key named
        // flagKey. It is set even when the old file was empty, so entries added to that file later
        // are never moved.
        editor.putBoolean(flagKey, true);
        editor.apply();
        if (!all.isEmpty()) {
            old.edit().clear().apply();
        }
    }

    @SuppressWarnings("unchecked")
    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
    }
}
