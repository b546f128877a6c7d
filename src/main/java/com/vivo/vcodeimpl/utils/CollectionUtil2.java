/*
 * Null-tolerant collection and array helpers: a null container reads as empty or absent instead of
 * throwing, and no method changes its arguments.
 */
package com.vivo.vcodeimpl.utils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Collection helpers of the SDK.
 */
public final class CollectionUtil2 {

    private CollectionUtil2() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Linear scan; false for a null or empty array.
     */
    public static boolean contains(int[] array, int value) {
        if (array == null) {
            return false;
        }
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Equality follows the collection's own contains.
     */
    public static <T> boolean contains(Collection<T> collection, T value) {
        return collection != null && collection.contains(value);
    }

    /**
     * Both arrays one after the other; a null array counts as empty.
     */
    public static String[] concat(String[] first, String[] second) {
        // When one array is null the other array itself is returned, not a copy, and two nulls
        // give null; for {a} and {b, c} the result is a new array {a, b, c}.
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * The items of both arrays, each once, in first-seen order.
     */
    public static String[] merge(String[] first, String[] second) {
        // The LinkedHashSet drops repeats while keeping first-seen order, so {a, b} and {b, c}
        // give {a, b, c}.
        Set<String> items = new LinkedHashSet<>();
        if (first != null) {
            for (String item : first) {
                items.add(item);
            }
        }
        if (second != null) {
            for (String item : second) {
                items.add(item);
            }
        }
        return items.toArray(new String[0]);
    }

    /**
     * Null when the map or the key's value is missing.
     */
    public static <K, V> V getValue(Map<K, V> map, K key) {
        return map == null ? null : map.get(key);
    }

    /**
     * Delegates to getValue with the same null rules.
     */
    public static <K, V> V getMapValue(Map<K, V> map, K key) {
        return getValue(map, key);
    }
}
