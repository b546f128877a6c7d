package app.settings;

import app.audio.ModeMaps;

import java.util.HashMap;

public abstract class NoiseModeMaps {
    /**
     * Aliases the ModeMaps maps by reference, so changing either side changes the other.
     */
    public static final HashMap idToKey = ModeMaps.modeCodes;
    public static final HashMap keyToId = ModeMaps.modeNames;
}
