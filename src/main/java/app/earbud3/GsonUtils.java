/*
 * Holds one lazily created Gson instance shared through getGson, and parses JSON into a given
 * class, returning null instead of throwing on empty input or parse failure.
 */
package app.earbud3;

import com.google.gson.Gson;

import kotlin.Lazy;
import app.lazy.LazyFactory;
import app.util3.CommonUtils;
import logutil.TwsLogUtils;

/**
 * Gson utils
 */
public abstract class GsonUtils {

    public static final Lazy gsonHolder =
        CommonUtils.createUnsafeLazy(new LazyFactory(12));

    public static Gson getGson() {
        // The Lazy builds its value on the first getValue call, and the cast assumes that value is
        // a Gson.
        return (Gson) gsonHolder.getValue();
    }

    /**
     * Convert json string to Java object.
     */
    public static <T> T fromJson2(String json, Class<T> classOfT) {
        if ((json == null) || (json.length() == 0)) {
            TwsLogUtils.logWarning("GsonUtils", "fromJson(Class), json is empty");
            return null;
        }

        // Any exception from parsing is logged and turned into null, so null means either empty
        // input or invalid JSON.
        try {
            return getGson().fromJson(json, classOfT);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("GsonUtils", "fromJson, error", e);
            return null;
        }
    }
}
