/*
 * Lenient JSON field readers that return defaults instead of throwing.
 */
package com.vivo.upgradelibrary.common.utils;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class JsonUtils {
    public static int getInt(String key, JSONObject object) {
        String value = getString(key, object);
        if (!TextUtils.isEmpty(value)) {
            try {
                // Missing, null, empty or non-integer values give 0; for example, 12 gives 12 and
                // 1.5 gives 0.
                return Integer.valueOf(value).intValue();
            } catch (NumberFormatException e) {
            }
        }

        return 0;
    }

    public static String getString(String key, JSONObject object) {
        try {
            // isNull covers both absent keys and JSON null; any other failure also gives null.
            return object.isNull(key) ? null : object.getString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
