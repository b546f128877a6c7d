/*
 * Holds a raw concurrent map of cache entries, optionally presized, plus a public callback
 * delegate that stays null until a caller assigns it.
 */
package app.cache;

import app.callback2.ResultCallback2;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheStore {
    public final ConcurrentHashMap entries;
    public ResultCallback2 delegate;

    public CacheStore() {
        entries = new ConcurrentHashMap<>();
    }

    /** capacity sizes the map up front. */
    public CacheStore(int capacity) {
        entries = new ConcurrentHashMap<>(capacity);
    }
}
