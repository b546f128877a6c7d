package app.settings;

import app.audio.ModeMaps;

import java.util.List;
import java.util.Map;

public abstract class HearingModeMaps {
    /**
     * Hearing control option value to its modes, e.g. 23 ("standard_voice") to [standard, voice].
     */
    public static final Map<Integer, List<String>> modeMap = NoiseModeMaps.splitModes(ModeMaps.leakModeNames);
}
