package com.vivo.vcodeimpl.utils;

import com.vivo.vcodeimpl.db.interf.DbRecord;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Event parameters the SDK adds for the app, such as the user tag set through Tracker.
 */
public final class EventEntityUtil {
    // SDK control parameters (such as "_vcode_regular_report") start with this and are not sent.
    private static final String SDK_KEY_PREFIX = "_vcode_";

    private static volatile String sUserTag;

    private EventEntityUtil() {
    }

    public static void setUserTag(String userTag) {
        sUserTag = userTag;
    }

    public static String getUserTag() {
        return sUserTag;
    }

    /**
     * A copy of the params without the SDK's own control keys; null when there are no params.
     */
    public static Map<String, String> filterParams(String moduleId, String eventId, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        Map<String, String> result = new HashMap<>(params.size());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (key != null && !key.startsWith(SDK_KEY_PREFIX)) {
                result.put(key, entry.getValue());
            }
        }
        return result;
    }

    /**
     * Binds the event's final params to its stored record. A single record already carries them in
     * its serialized content.
     */
    public static void bindParams(Map<String, String> params, DbRecord record) {
        if (record instanceof TraceDbEntity) {
            ((TraceDbEntity) record).setParams(params);
        }
    }
}
