/*
 * Writes values into the system settings table through Settings.System. Each method skips the call
 * when the resolver is null or the name is empty, and logs instead of throwing when the write
 * fails, for example without permission to modify settings.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;

public abstract class SystemSettingUtils {
    /**
     * Unlike the int and long variants, an empty value is also skipped, so this method cannot set
     * a setting to "".
     */
    public static void putSystemString(ContentResolver contentResolver, String name, String value) {
        if (contentResolver != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            try {
                Settings.System.putString(contentResolver, name, value);
            } catch (Exception e) {
                Logger2.debug("SystemSettingUtils", "Exception:" + e, (Throwable) e);
            }
        }
    }

    public static void putSystemInt(ContentResolver contentResolver, String name, int value) {
        if (contentResolver != null && !TextUtils.isEmpty(name)) {
            try {
                Settings.System.putInt(contentResolver, name, value);
            } catch (Exception e) {
                Logger2.debug("SystemSettingUtils", "Exception:" + e, (Throwable) e);
            }
        }
    }

    public static void putSystemLong(ContentResolver contentResolver, String name, long value) {
        if (contentResolver != null && !TextUtils.isEmpty(name)) {
            try {
                Settings.System.putLong(contentResolver, name, value);
            } catch (Exception e) {
                Logger2.debug("SystemSettingUtils", "Exception:" + e, (Throwable) e);
            }
        }
    }
}
