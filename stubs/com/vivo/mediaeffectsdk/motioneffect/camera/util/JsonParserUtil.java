// Stands in for the media-effect SDK's JSON helper (com.vivo.mediaeffectsdk, not in this tree and not
// served): JSON text to a bean of the given class; null for empty or malformed text.
package com.vivo.mediaeffectsdk.motioneffect.camera.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonParserUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
