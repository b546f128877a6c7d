/*
 * Re-exposes the ModeMaps leak-mode code and name maps under idToKey and keyToId names.
 */
package app.settings;

import app.audio.ModeMaps;

import java.util.HashMap;

public abstract class AlwaysModeMaps {
    public static final HashMap idToKey = ModeMaps.leakModeCodes;
    public static final HashMap keyToId = ModeMaps.leakModeNames;
}
