package com.vivo.vcodeimpl.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map helpers of the SDK.
 */
public final class MapUtil {

    private MapUtil() {
    }

    /**
     * The parameters an event hands out: a copy, so a reader cannot change what is recorded.
     * Masking by the module's desensitization rules is done by DesenManager before the event is
     * stored.
     */
    public static Map<String, String> desensitizeParams(String moduleId, String eventId, Map<String, String> params) {
        return new HashMap<>(params);
    }

    public static <K, V> V getOrDefault(Map<K, V> map, K key, V defValue) {
        if (map == null) {
            return defValue;
        }
        V value = map.get(key);
        return value != null ? value : defValue;
    }

    /**
     * The map as a JSON object string; null for a null map.
     */
    public static String toJson(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        return new JSONObject(map).toString();
    }

    /**
     * The string values of a JSON object string; null for empty or malformed input.
     */
    public static Map<String, String> fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
