/*
 * Keeps per-key integer counts in a map the caller owns, locking on that map so reads and updates
 * from different threads see each other; a missing key reads as 0.
 */
package com.vivo.vcodeimpl.utils;

import java.util.Map;

/**
 * Counts per key, such as the uploads of a module still under way. A count never drops below 0.
 */
public final class CounterUtil {

    private CounterUtil() {
    }

    public static int getCount(Map<String, Integer> counts, String key) {
        synchronized (counts) {
            Integer count = counts.get(key);
            return count == null ? 0 : count;
        }
    }

    public static void increment(Map<String, Integer> counts, String key) {
        synchronized (counts) {
            // The map's monitor is re-entrant, so the nested getCount runs under the same lock and
            // the read and the write form one step.
            counts.put(key, getCount(counts, key) + 1);
        }
    }

    public static void decrement(Map<String, Integer> counts, String key) {
        synchronized (counts) {
            // An absent key or a count of 0 stays 0: max(0, 0 - 1) = 0.
            counts.put(key, Math.max(0, getCount(counts, key) - 1));
        }
    }

    public static void increase(Map<String, Integer> counts, String key) {
        increment(counts, key);
    }

    public static void decrease(Map<String, Integer> counts, String key) {
        decrement(counts, key);
    }
}
