package app.settings;

import java.util.List;
import java.util.Map;

public abstract class ButtonModeMaps {
    /**
     * Noise button (single click) option value to its noise modes, e.g. 1 ("close_noise") to
     * [close, noise].
     */
    public static final Map<Integer, List<String>> clickModeMap = NoiseModeMaps.splitModes(ModeKeyMaps.keyToNoiseId);
    /**
     * Light button (double click) option value to its light modes, e.g. 2 ("close_breathing") to
     * [close, breathing].
     */
    public static final Map<Integer, List<String>> doubleClickModeMap = NoiseModeMaps.splitModes(ModeKeyMaps.keyToAlwaysId);
}
