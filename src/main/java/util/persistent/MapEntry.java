/*
 * Immutable key/value pair stored in PersistentMap buckets. Two entries are equal only when both
 * key and value are equal, with null allowed on either side.
 */
package util.persistent;

import java.io.Serializable;

public final class MapEntry implements Serializable {
    public final Object key;
    public final Object value;

    /**
     * Takes the value first and the key second, matching the argument order of PersistentMap.put.
     */
    public MapEntry(Object value, String str) {
        this.key = str;
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof MapEntry)) {
            return false;
        }
        MapEntry entry = (MapEntry) o;
        if (this.key == null ? entry.key != null : !this.key.equals(entry.key)) {
            return false;
        }
        if (this.value == null ? entry.value != null : !this.value.equals(entry.value)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // XOR of the two hashes, with 0 standing in for null, so equal entries hash alike.
        return (this.key == null ? 0 : this.key.hashCode()) ^ (this.value == null ? 0 : this.value.hashCode());
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
