/*
 * Holds DEFAULT_STATE, a shared default state value of 0.
 */
package app.dongle2;

import java.util.concurrent.ConcurrentHashMap;

public abstract class TwsConstants {
    public static final int DEFAULT_STATE = 0;

    static {
        new ConcurrentHashMap<>();
    }
}
