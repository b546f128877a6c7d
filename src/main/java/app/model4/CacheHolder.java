/*
 * Exposes one shared instance that holds a v_2 built with the argument 20.
 */
package app.model4;

import androidx.collection.v_2;

public final class CacheHolder {
    public static final CacheHolder instance = new CacheHolder();
    public final v_2 cache;

    public CacheHolder() {
        this.cache = new v_2(20);
    }
}
