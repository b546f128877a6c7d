/*
 * Exposes one shared static HashMap that starts empty and has no declared key or value types.
 */
package app.binding2;

import java.util.HashMap;

public abstract class LayoutCache {
    public static final HashMap cache = new HashMap(0);
}
