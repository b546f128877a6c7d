package com.vivo.vcodecommon;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcode.fbe.DirectBootCompat;

/**
 * System facts the SDK adds to events.
 */
public final class SystemUtil {
    private static final String PREFS_NEW_USER = "vcode_new_user";

    private SystemUtil() {
    }

    /**
     * "1" the first time it is asked for a module on this device, "0" afterwards, and "0" before
     * the SDK has a context to remember it with.
     */
    public static String isNewUser(String moduleId) {
        Context context = DirectBootCompat.getGlobalContext();
        if (context == null) {
            return "0";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NEW_USER, Context.MODE_PRIVATE);
        synchronized (SystemUtil.class) {
            if (prefs.contains(moduleId)) {
                return "0";
            }
            prefs.edit().putLong(moduleId, System.currentTimeMillis()).apply();
            return "1";
        }
    }
}
