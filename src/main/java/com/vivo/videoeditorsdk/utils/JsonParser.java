/*
 * Converts objects to and from JSON through one shared Gson instance. The Type argument lets
 * callers name generic targets, and jSonStringToType returns null for a null string.
 */
package com.vivo.videoeditorsdk.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonParser {
    private static Gson mGson = new Gson();

    public static <T> String objectToString(T object) {
        return mGson.toJson(object);
    }

    public static <T> T stringToObject(String str, Type type) {
        return mGson.fromJson(str, type);
    }

    public static <T> T jSonStringToType(String str, Type type) {
        if (str != null) {
            return mGson.fromJson(str, type);
        }
        return null;
    }
}
