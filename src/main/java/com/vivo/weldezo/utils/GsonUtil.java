/*
 * Holds one shared Gson built with default settings, and converts objects to JSON and JSON strings
 * back into a given class. The nested holder class creates the instance on the first getInstance
 * call, and JVM class initialization makes that thread-safe.
 */
package com.vivo.weldezo.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

    private static class GsonUtilInstance {
        private static final GsonUtil INSTANCE = new GsonUtil();
    }

    private Gson mGson;

    private GsonUtil() {
        mGson = new GsonBuilder().create();
    }

    public static GsonUtil getInstance() {
        return GsonUtilInstance.INSTANCE;
    }

    /**
     * GsonObject 转Json
     */
    public String toJsonFromObj(Object object) {
        return mGson.toJson(object);
    }

    /**
     * 字符串转GsonObject
     */
    public <T> T getObjectFromJsonStr(String str, Class<T> type) {
        // A null or empty string returns null without calling Gson.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return mGson.fromJson(str, type);
    }


}
