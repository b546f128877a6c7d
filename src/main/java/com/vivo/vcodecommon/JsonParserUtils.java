/*
 * Reads typed values from an org.json JSONObject without ever throwing: each getter swallows
 * exceptions and returns a fallback (null, false, 0 or -1) when the key is absent, JSON null or of
 * the wrong type. The numeric getters first fetch the value as text through getRawString and then
 * parse that text.
 */
package com.vivo.vcodecommon;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParserUtils {
    private JsonParserUtils() {
    }

    /**
     * get string of a key, no exception
     */
    public static String getRawString(String key, JSONObject object) {
        // A null object or key ends in an exception that the empty catch turns into a null return,
        // and JSON null also gives null.
        String ret = null;
        try {
            if (!object.isNull(key)) {
                ret = object.getString(key);
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * get json array of a key, no exception
     */
    public static JSONArray getJSONArray(String key, JSONObject object) {
        JSONArray ret = null;
        if (key == null || object == null) {
            return ret;
        }
        try {
            if (!object.isNull(key)) {
                ret = object.getJSONArray(key);
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * get boolean of a key, no exception
     */
    public static Boolean getBoolean(String key, JSONObject object) {
        try {
            // Missing keys, JSON null and values getBoolean rejects all give false, so false
            // cannot be told apart from absence.
            boolean ret = !object.isNull(key) && object.getBoolean(key);
            return ret;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * get json of a key, no exception
     */
    public static JSONObject getObject(String key, JSONObject object) {
        JSONObject ret = null;
        try {
            if (!object.isNull(key)) {
                ret = object.getJSONObject(key);
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * get int of a key , no exception
     */
    public static int getInt(String key, JSONObject object) {
        return getInt(getRawString(key, object));
    }

    /**
     * Null or empty text gives 0, and so does anything Integer.parseInt rejects, e.g. "1.5", "abc"
     * or "3000000000", which is beyond int range.
     */
    private static int getInt(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        int ret;
        try {
            ret = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Same parse with -1 as the fallback, so a stored "0" returns 0 while a missing key returns
     * -1.
     */
    public static int getInt(JSONObject json, String key) {
        String str = getRawString(key, json);
        if (TextUtils.isEmpty(str)) {
            return -1;
        }
        int ret;
        try {
            ret = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            ret = -1;
        }
        return ret;
    }

    /**
     * get long of a key , no exception
     */
    public static long getLong(String key, JSONObject object) {
        return getLong(getRawString(key, object));
    }

    /**
     * Long range accepts "3000000000", which the int parser turns into 0; decimals still give 0.
     */
    private static long getLong(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        long ret;
        try {
            ret = Long.parseLong(key);
        } catch (NumberFormatException e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * get float of a key , no exception
     */
    public static float getFloat(String key, JSONObject object) {
        return getFloat(getRawString(key, object));
    }

    /**
     * Float.valueOf accepts forms like "1.5" or "2e3"; anything else returns 0.0f.
     */
    private static float getFloat(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0.0f;
        }
        float ret;
        try {
            ret = Float.valueOf(key);
        } catch (NumberFormatException e) {
            ret = 0.0f;
        }
        return ret;
    }
}
