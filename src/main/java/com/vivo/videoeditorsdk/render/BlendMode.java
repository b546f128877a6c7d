package com.vivo.videoeditorsdk.render;

/**
 * Compound (blend) modes by name. 0 is no blend; 1 (multiply) and 2 (screen) are done with the
 * fixed-function blend, the others by the texture shader.
 */
public class BlendMode {
    public static final int NONE = 0;
    public static final int MULTIPLY = 1;
    public static final int SCREEN = 2;
    public static final int OVERLAY = 3;
    public static final int SOFT_LIGHT = 4;
    public static final int HARD_LIGHT = 5;
    public static final int DARKEN = 6;
    public static final int LIGHTEN = 7;
    public static final int COLOR_DODGE = 8;
    public static final int COLOR_BURN = 9;
    public static final int DIFFERENCE = 10;
    public static final int EXCLUSION = 11;
    public static final int ADD = 12;

    private static final String[] NAMES = {null, "multiply", "screen", "overlay", "softlight",
            "hardlight", "darken", "lighten", "colordodge", "colorburn", "difference", "exclusion",
            "add"};

    /**
     * The id of the mode named (case and '-'/'_' ignored, "soft-light" = "softlight"), or 0.
     */
    public static int getBlendModeID(String name) {
        if (name == null) {
            return NONE;
        }
        String key = name.trim().toLowerCase().replace("-", "").replace("_", "");
        for (int i = 1; i < NAMES.length; i++) {
            if (NAMES[i].equals(key)) {
                return i;
            }
        }
        return NONE;
    }

    public static boolean isShaderBlendMode(int mode) {
        return mode >= OVERLAY && mode <= ADD;
    }
}
