/*
 * Builds a ConcurrentHashMap in its static initializer when the class first loads.
 */
package app.color;

import java.util.concurrent.ConcurrentHashMap;

public final class ColorCache {
    static {
        new ConcurrentHashMap();
    }
}
