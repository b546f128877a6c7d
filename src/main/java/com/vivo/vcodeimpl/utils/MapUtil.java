package com.vivo.vcodeimpl.utils;

import java.util.HashMap;
import java.util.Map;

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
}
