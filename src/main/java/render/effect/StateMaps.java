/*
 * Holds one static ConcurrentHashMap shared across the process and two HashMaps owned by each
 * instance.
 */
package render.effect;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class StateMaps {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();
    public final HashMap primary = new HashMap();
    public final HashMap secondary = new HashMap();
}
