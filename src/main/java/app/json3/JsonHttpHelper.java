/*
 * Lazily creates one shared instance with double-checked locking; the static initializer parses a
 * JSON media type and builds a Gson object but keeps neither.
 */
package app.json3;

import com.google.gson.Gson;

import text.indent.Connection;

import okhttp3.MediaType;

public final class JsonHttpHelper {
    public static volatile JsonHttpHelper instance;
    public static final Connection lock = new Connection();

    static {
        MediaType.parse("application/json; charset=utf-8");
        new Gson();
    }

    public static final JsonHttpHelper getInstance() {
        JsonHttpHelper jsonHttpHelper = instance;
        if (jsonHttpHelper == null) {
            synchronized (lock) {
                // Re-read under the lock so that racing threads create only one instance.
                jsonHttpHelper = instance;
                if (jsonHttpHelper == null) {
                    jsonHttpHelper = new JsonHttpHelper();
                    instance = jsonHttpHelper;
                }
            }
            return jsonHttpHelper;
        } else {
            return jsonHttpHelper;
        }
    }
}
