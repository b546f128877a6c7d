/*
 * Keeps a lazily computed hash code in cachedHashCode. Each overridden mutator zeroes the field
 * before delegating to ArrayMap, and hashCode recomputes whenever the field is zero.
 */
package app.util4;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/**
 * An array map that caches its hash code; every mutation resets the cache.
 */
public final class HashCachingArrayMap extends ArrayMap {

    public int cachedHashCode;

    @Override
    public void clear() {
        cachedHashCode = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        // Zero also means not computed, so a map whose real hash is 0, such as an empty map,
        // recomputes on every call.
        if (cachedHashCode == 0) {
            cachedHashCode = super.hashCode();
        }
        return cachedHashCode;
    }

    @Override
    public Object put(Object key, Object value) {
        // The cache is cleared before delegating, so a put that throws still leaves it cleared.
        cachedHashCode = 0;
        return super.put(key, value);
    }

    @Override
    public void putAll(SimpleArrayMap array) {
        cachedHashCode = 0;
        super.putAll(array);
    }

    @Override
    public Object removeAt(int index) {
        cachedHashCode = 0;
        return super.removeAt(index);
    }

    @Override
    public Object setValueAt(int index, Object value) {
        cachedHashCode = 0;
        return super.setValueAt(index, value);
    }

    public HashCachingArrayMap(int capacity) {
        super(capacity);
    }
}
