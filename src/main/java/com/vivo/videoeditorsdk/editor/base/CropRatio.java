/*
 * Maps integer crop-ratio modes to a validity check, a width-to-height ratio and the rotated
 * counterpart mode. Mode values are not contiguous: 7 has no constant, so isValidRatioMode(7) is
 * false, and freestyle sits at 20. The three static methods share only these constants and keep no
 * state.
 */
package com.vivo.videoeditorsdk.editor.base;

public final class CropRatio {
    // 是否合理的裁剪方式
    public static boolean isValidRatioMode(int ratioMode) {
        // Accepts each of the eleven constants and nothing else, so 7, negative values and any
        // value above 20 are rejected.
        return RATIO_MODE_FREESTYLE == ratioMode || RATIO_MODE_ORIGINAL == ratioMode
                || RATIO_MODE_4V3 == ratioMode || RATIO_MODE_1V1 == ratioMode
                || RATIO_MODE_16V9 == ratioMode || RATIO_MODE_9V16 == ratioMode
                || RATIO_MODE_3V4 == ratioMode || RATIO_MODE_21V9 == ratioMode
                || RATIO_MODE_9V21 == ratioMode || RATIO_MODE_18V9 == ratioMode
                || RATIO_MODE_9V18 == ratioMode;
    }

    /**
     * Returns width over height; for example, RATIO_MODE_16V9 gives 16/9, about 1.778. Freestyle
     * returns -1 and original returns 0 as markers with no fixed ratio, so callers must test for
     * them before dividing by or comparing the result. An unknown mode falls to the default and
     * returns 1.0, the same as 1V1.
     */
    public static float getRatioValue(int ratioMode) {
        switch (ratioMode) {
            case RATIO_MODE_FREESTYLE:
                return -1;
            case RATIO_MODE_ORIGINAL:
                return 0;
            case RATIO_MODE_4V3:
                return 4.0F / 3.0F;
            case RATIO_MODE_1V1:
                return 1.0F;
            case RATIO_MODE_16V9:
                return 16.0F / 9.0F;
            case RATIO_MODE_9V16:
                return 9.0F / 16.0F;
            case RATIO_MODE_3V4:
                return 0.75F;
            case RATIO_MODE_21V9:
                return 21.0F / 9.0F;
            case RATIO_MODE_9V21:
                return 9.0F / 21.0F;
            case RATIO_MODE_18V9:
                return 2.0F;
            case RATIO_MODE_9V18:
                return 0.5F;
            default:
                return 1.0F;
        }
    }

    /**
     * Gives the mode with width and height swapped, so its ratio is the reciprocal: 16V9 (3) maps
     * to 9V16 (4), whose value 0.5625 is 1/1.778. Square maps to itself. Freestyle, original and
     * unknown modes return -1, which isValidRatioMode rejects.
     */
    public static int getOrthRatioMode(int ratioMode) {
        switch (ratioMode) {
            case RATIO_MODE_FREESTYLE:
                return -1;
            case RATIO_MODE_ORIGINAL:
                return -1;
            case RATIO_MODE_1V1:
                return RATIO_MODE_1V1;
            case RATIO_MODE_4V3:
                return RATIO_MODE_3V4;
            case RATIO_MODE_3V4:
                return RATIO_MODE_4V3;
            case RATIO_MODE_16V9:
                return RATIO_MODE_9V16;
            case RATIO_MODE_9V16:
                return RATIO_MODE_16V9;
            case RATIO_MODE_21V9:
                return RATIO_MODE_9V21;
            case RATIO_MODE_9V21:
                return RATIO_MODE_21V9;
            case RATIO_MODE_18V9:
                return RATIO_MODE_9V18;
            case RATIO_MODE_9V18:
                return RATIO_MODE_18V9;
            default:
                return -1;
        }
    }

    /*
     * 无 4V3 3V4 16V9 9V16 21V9 9V21 18V9 9V18
     */
    /**
     * 原比
     */
    public static final int RATIO_MODE_ORIGINAL = 0;

    /**
     * 4：3
     */
    public static final int RATIO_MODE_4V3 = 1;

    /**
     * 1:1
     */
    public static final int RATIO_MODE_1V1 = 2;

    /**
     * 16:9
     */
    public static final int RATIO_MODE_16V9 = 3;

    /**
     * 9:16
     */
    public static final int RATIO_MODE_9V16 = 4;

    /**
     * 3:4
     */
    public static final int RATIO_MODE_3V4 = 5;

    /**
     * 21:9
     */
    public static final int RATIO_MODE_21V9 = 6;

    /**
     * 9:21
     */
    public static final int RATIO_MODE_9V21 = 8;

    /**
     * 18:9
     */
    public static final int RATIO_MODE_18V9 = 9;

    /**
     * 9:18
     */
    public static final int RATIO_MODE_9V18 = 10;
    /**
     * 自由比例
     */
    public static final int RATIO_MODE_FREESTYLE = 20;
}
