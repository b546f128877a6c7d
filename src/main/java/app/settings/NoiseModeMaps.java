package app.settings;

import app.audio.ModeMaps;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NoiseModeMaps {
    /**
     * Aliases the ModeMaps maps by reference, so changing either side changes the other.
     */
    public static final HashMap idToKey = ModeMaps.modeCodes;
    public static final HashMap keyToId = ModeMaps.modeNames;
    /**
     * Noise control option value to the modes it cycles through, e.g. 8 ("close_noise") to
     * [close, noise].
     */
    public static final Map<Integer, List<String>> modeMap = splitModes(ModeMaps.modeNames);

    /** Each id's key split at '_' into its modes. */
    static Map<Integer, List<String>> splitModes(Map<?, ?> idToKey) {
        HashMap<Integer, List<String>> modes = new HashMap<>();
        for (Map.Entry<?, ?> entry : idToKey.entrySet()) {
            modes.put((Integer) entry.getKey(), Arrays.asList(((String) entry.getValue()).split("_")));
        }
        return modes;
    }
}
