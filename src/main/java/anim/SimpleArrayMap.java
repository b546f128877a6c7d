/*
 * An array-backed map that keeps its entries ordered by key hash: hashes holds the sorted hash
 * codes, and array holds keys and values interleaved, with entry i's key at 2i and its value at
 * 2i+1. Lookups binary-search hashes, then scan the neighbouring slots with the same hash for an
 * equal key. Freed arrays of capacity 4 and 8 are pooled in static free lists shared by all
 * instances and guarded by the class lock; each pooled array links to the next through slot 0 and
 * carries its hash array in slot 1. Removal compares size before and after to detect concurrent
 * changes, and equality and hashing follow the java.util.Map rules so an instance can be compared
 * with any Map.
 */
package anim;

import java.util.ConcurrentModificationException;
import java.util.Map;

public final class SimpleArrayMap {
    /**
     * Head of the pooled free list of capacity-4 arrays; cacheSize4 counts them, and new arrays
     * are added only while fewer than 10 are held.
     */
    public static Object[] cache4;
    public static int cacheSize4;
    /**
     * Head of the pooled free list of capacity-8 arrays, with cacheSize8 as its count under the
     * same cap of 10.
     */
    public static Object[] cache8;
    public static int cacheSize8;
    /**
     * Key hash codes in ascending order; only the first size slots are live.
     */
    public int[] hashes;
    /**
     * Two slots per entry, key then value, so its length is twice the capacity of hashes.
     */
    public Object[] array;
    public int size;

    /**
     * Returns the index of an entry with the given hash, or the bitwise complement of the
     * insertion point when none matches, so a negative result means absent. Example: hashes {3, 7,
     * 9}, size 3, hash 8: mid 1 (7 < 8) sets low to 2, mid 2 (9 > 8) sets high to 1, the loop
     * ends, and ~2 = -3 is returned. Among equal hashes any one may be returned, which is why
     * callers scan in both directions.
     */
    public static int binarySearchHashes(int size, int hash, int[] hashes) {
        int low = 0;
        int high = size - 1;

        while(true) {
            if(low <= high) {
                // + binds tighter than >>>, so this is (low + high) >>> 1, and the unsigned shift
                // keeps the midpoint non-negative even if the sum overflows int.
                int mid = low + high >>> 1;

                int midHash;
                // A hashes array shorter than size is taken to mean that another thread changed
                // the map, so the bounds error is reported as ConcurrentModificationException.
                try {
                    midHash = hashes[mid];
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new ConcurrentModificationException();
                }

                if(midHash < hash) {
                    low = mid + 1;
                    continue;
                }

                if(midHash > hash) {
                    high = mid - 1;
                    continue;
                }

                return mid;
            }

            return ~low;
        }
    }

    // Removes the entry for the given key, shrinking or recycling the backing arrays.
    public final void removeAt(AnimationValue key) {
        // hashCode is called on the key directly, so a null key throws NullPointerException.
        int hash = key.hashCode();
        int size = this.size;
        int index;
        if(size == 0) {
            index = -1;
        } else {
            index = binarySearchHashes(size, hash, this.hashes);
            // The hash matched but the key did not, so other entries with the same hash may hold
            // it.
            if(index >= 0 && !key.equals(this.array[index << 1])) {
                // colliding hashes: scan forward, then backward, for the matching key
                int end = index + 1;
                search:
                while(true) {
                    // The forward scan reached a different hash or the end, so search backward
                    // from just before the first match. If that also fails, index becomes ~end, a
                    // negative value, and nothing is removed.
                    if(end >= size || this.hashes[end] != hash) {
                        --index;
                        while(index >= 0 && this.hashes[index] == hash) {
                            if(key.equals(this.array[index << 1])) {
                                break search;
                            }

                            --index;
                        }

                        index = ~end;
                        break;
                    }

                    if(key.equals(this.array[end << 1])) {
                        index = end;
                        break;
                    }

                    ++end;
                }
            }
        }

        if(index >= 0) {
            Object[] oldArray = this.array;
            int arrayIndex = index << 1;
            Object oldValue = oldArray[arrayIndex + 1];
            int oldSize = this.size;
            int newSize;
            // Removing the last entry: a backing array of capacity 8 or 4 is pushed onto the
            // matching free list if that list holds fewer than 10, with the old list head in slot
            // 0 and the hash array in slot 1. The map then switches to the shared empty arrays.
            if(oldSize <= 1) {
                int[] oldHashes = this.hashes;
                if(oldHashes.length == 8) {
                    synchronized(SimpleArrayMap.class) {
                        if(cacheSize8 < 10) {
                            oldArray[0] = cache8;
                            oldArray[1] = oldHashes;
                            // With oldSize 1 this loop starts at slot 1 and does not run, since
                            // slots 0 and 1 were just overwritten with the link and the hash
                            // array.
                            for(int i = (oldSize << 1) - 1; i >= 2; --i) {
                                oldArray[i] = null;
                            }

                            cache8 = oldArray;
                            ++cacheSize8;
                        }
                    }
                } else if(oldHashes.length == 4) {
                    synchronized(SimpleArrayMap.class) {
                        if(cacheSize4 < 10) {
                            oldArray[0] = cache4;
                            oldArray[1] = oldHashes;
                            for(int i = (oldSize << 1) - 1; i >= 2; --i) {
                                oldArray[i] = null;
                            }

                            cache4 = oldArray;
                            ++cacheSize4;
                        }
                    }
                }

                this.hashes = EmptyArrays.hashes;
                this.array = EmptyArrays.array;
                newSize = 0;
            } else {
                newSize = oldSize - 1;
                int[] oldHashes = this.hashes;
                // Shrink when the capacity exceeds 8 and fewer than a third of its slots were in
                // use. Example: capacity 32 holding 9 entries gives 9 < 10, and the new capacity
                // is 9 + 4 = 13; with 8 or fewer entries it becomes 8.
                if(oldHashes.length > 8 && oldSize < oldHashes.length / 3) {
                    int newCapacity;
                    if(oldSize > 8) {
                        newCapacity = oldSize + (oldSize >> 1);
                    } else {
                        newCapacity = 8;
                    }

                    allocate: {
                        // A capacity of 8 takes a pooled array pair when one is available, unlinks
                        // it from the list and clears its link slots; otherwise fresh arrays are
                        // allocated below.
                        if(newCapacity == 8) {
                            synchronized(SimpleArrayMap.class) {
                                Object[] cached = cache8;
                                if(cached != null) {
                                    this.array = cached;
                                    cache8 = (Object[])cached[0];
                                    this.hashes = (int[])cached[1];
                                    cached[1] = null;
                                    cached[0] = null;
                                    --cacheSize8;
                                    break allocate;
                                }
                            }
                        } else if(newCapacity == 4) {
                            synchronized(SimpleArrayMap.class) {
                                Object[] cached = cache4;
                                if(cached != null) {
                                    this.array = cached;
                                    cache4 = (Object[])cached[0];
                                    this.hashes = (int[])cached[1];
                                    cached[1] = null;
                                    cached[0] = null;
                                    --cacheSize4;
                                    break allocate;
                                }
                            }
                        }

                        this.hashes = new int[newCapacity];
                        this.array = new Object[newCapacity << 1];
                    }

                    // A size change by another thread during reallocation is reported before any
                    // entries are copied.
                    if(oldSize != this.size) {
                        throw new ConcurrentModificationException();
                    }

                    // Copy the entries before the removed one, then those after it shifted down by
                    // one, so the removed entry is left out of the new arrays.
                    if(index > 0) {
                        System.arraycopy(oldHashes, 0, this.hashes, 0, index);
                        System.arraycopy(oldArray, 0, this.array, 0, arrayIndex);
                    }

                    if(index < newSize) {
                        int next = index + 1;
                        int count = newSize - index;
                        System.arraycopy(oldHashes, next, this.hashes, index, count);
                        System.arraycopy(oldArray, next << 1, this.array, arrayIndex, count << 1);
                    }
                } else {
                    // No shrink: shift the tail left in place and clear the vacated last pair so
                    // the removed objects are not retained. Example: with size 5, removing index 1
                    // moves hashes 2..4 to 1..3 and array slots 4..9 to 2..7, then nulls slots 8
                    // and 9.
                    if(index < newSize) {
                        int next = index + 1;
                        int count = newSize - index;
                        System.arraycopy(oldHashes, next, oldHashes, index, count);
                        Object[] currentArray = this.array;
                        System.arraycopy(currentArray, next << 1, currentArray, arrayIndex, count << 1);
                    }

                    Object[] currentArray = this.array;
                    int last = newSize << 1;
                    currentArray[last] = null;
                    currentArray[last + 1] = null;
                }
            }

            // The size is committed only if no other change happened meanwhile; otherwise the
            // removal is reported as concurrent.
            if(oldSize == this.size) {
                this.size = newSize;
            } else {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Equal to another SimpleArrayMap, or to any Map, of the same size whose values match for
     * every key of this map; a null value matches only when the other side also holds that key. A
     * NullPointerException or ClassCastException raised while comparing makes the result false
     * instead of propagating.
     */
    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        } else {
            if(other instanceof SimpleArrayMap) {
                SimpleArrayMap otherMap = (SimpleArrayMap)other;
                if(this.size != otherMap.size) {
                    return false;
                }

                try {
                    for(int i = 0; i < this.size; ++i) {
                        Object key = this.array[i << 1];
                        Object value = this.array[(i << 1) + 1];

                        // look the key up in the other map
                        int hash = key == null ? 0 : key.hashCode();
                        int otherSize = otherMap.size;
                        int index;
                        // Same hash-then-scan search as removeAt, but null-aware: a null key was
                        // given hash 0 above and matches only a null key, and an empty other map
                        // gives -1.
                        if(otherSize == 0) {
                            index = -1;
                        } else {
                            index = binarySearchHashes(otherSize, hash, otherMap.hashes);
                            Object found = index >= 0 ? otherMap.array[index << 1] : null;
                            if(index >= 0 && !(key == null ? found == null : key.equals(found))) {
                                int end = index + 1;
                                search:
                                while(true) {
                                    if(end >= otherSize || otherMap.hashes[end] != hash) {
                                        --index;
                                        while(index >= 0 && otherMap.hashes[index] == hash) {
                                            Object candidate = otherMap.array[index << 1];
                                            if(key == null ? candidate == null : key.equals(candidate)) {
                                                break search;
                                            }

                                            --index;
                                        }

                                        index = ~end;
                                        break;
                                    }

                                    Object candidate = otherMap.array[end << 1];
                                    if(key == null ? candidate == null : key.equals(candidate)) {
                                        index = end;
                                        break;
                                    }

                                    ++end;
                                }
                            }
                        }

                        Object otherValue;
                        if(index >= 0) {
                            otherValue = otherMap.array[(index << 1) + 1];
                        } else {
                            otherValue = null;
                        }

                        // A missing key also yields a null otherValue, so a null value needs index
                        // >= 0 to tell a stored null from an absent key.
                        if(value == null) {
                            if(otherValue != null) {
                                return false;
                            }

                            if(index < 0) {
                                return false;
                            }
                        } else if(!value.equals(otherValue)) {
                            return false;
                        }
                    }

                    return true;
                } catch (NullPointerException | ClassCastException e) {
                    return false;
                }
            } else {
                // For other Map types, get supplies the value and containsKey separates a stored
                // null from an absent key.
                if(other instanceof Map) {
                    Map map = (Map)other;
                    if(this.size != map.size()) {
                        return false;
                    }

                    int i = 0;

                    while(true) {
                        try {
                            if(i >= this.size) {
                                return true;
                            }

                            Object key = this.array[i << 1];
                            Object otherValue = map.get(key);
                            Object value = this.array[(i << 1) + 1];
                            if(value == null) {
                                if(otherValue != null) {
                                    return false;
                                }

                                if(!map.containsKey(key)) {
                                    return false;
                                }
                            } else if(!value.equals(otherValue)) {
                                return false;
                            }
                        } catch (NullPointerException e) {
                            return false;
                        } catch (ClassCastException e) {
                            return false;
                        }

                        ++i;
                    }
                }
            }

            // Objects of any other type are never equal to this map.
            return false;
        }
    }

    /**
     * Sums keyHash ^ valueHash over the entries, using the stored hash for each key and 0 for a
     * null value. This is the java.util.Map rule, so the result matches a HashMap with the same
     * entries when each stored hash is its key's hashCode; an empty map gives 0.
     */
    @Override
    public final int hashCode() {
        int[] hashes = this.hashes;
        Object[] array = this.array;
        int index = 0;
        int result = 0;
        int hash;
        // valueIndex walks the odd slots of array in step with index: 1, 3, 5, and so on.
        for(int valueIndex = 1; index < this.size; ++index) {
            Object value = array[valueIndex];
            hash = hashes[index];
            int valueHash;
            if(value == null) {
                valueHash = 0;
            } else {
                valueHash = value.hashCode();
            }

            result += valueHash ^ hash;
            valueIndex += 2;
        }

        return result;
    }

    /**
     * Prints the entries in storage order as {key=value, ...}, or {} when empty; the builder is
     * presized at 28 characters per entry.
     */
    @Override
    public final String toString() {
        if(this.size <= 0) {
            return "{}";
        } else {
            StringBuilder builder = new StringBuilder(this.size * 28);
            builder.append('{');

            for(int i = 0; i < this.size; ++i) {
                if(i > 0) {
                    builder.append(", ");
                }

                Object item = this.array[i << 1];
                // A map stored inside itself prints as (this Map) instead of recursing into its
                // own toString.
                if(item != this) {
                    builder.append(item);
                } else {
                    builder.append("(this Map)");
                }

                builder.append('=');
                item = this.array[(i << 1) + 1];
                if(item != this) {
                    builder.append(item);
                } else {
                    builder.append("(this Map)");
                }
            }

            builder.append('}');
            return builder.toString();
        }
    }
}
