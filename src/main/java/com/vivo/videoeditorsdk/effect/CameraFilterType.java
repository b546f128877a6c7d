/*
 * Integer codes naming camera filter and effect kinds, with no behavior of their own;
 * CameraLookupTableParams.cameraFilterType starts at 1, the FILTER_TYPE_LUT_MASK code.
 */
package com.vivo.videoeditorsdk.effect;

public class CameraFilterType {
    /**
     * Lies well outside the 0 to 26 span that the FILTER_ codes occupy.
     */
    public static final int EFFECT_CARTOON = 1000;
    /**
     * FILTER_DV_NOISE and FILTER_DV_RECORD_FRAME drop the TYPE part of the prefix but share the
     * same numbering as the other filter codes.
     */
    public static final int FILTER_DV_NOISE = 8;
    public static final int FILTER_DV_RECORD_FRAME = 9;
    public static final int FILTER_TYPE_BLACK_MIST = 19;
    public static final int FILTER_TYPE_BLEND_BLUES = 13;
    public static final int FILTER_TYPE_CCD_VINTAGE = 15;
    public static final int FILTER_TYPE_COMMON = 0;
    public static final int FILTER_TYPE_CRYSTAL_BALL = 16;
    public static final int FILTER_TYPE_EFFECT_MODIFY = 24;
    public static final int FILTER_TYPE_FILM_PORTRAIT = 3;
    /**
     * Holds the same value, 15, as FILTER_TYPE_CCD_VINTAGE, so the two cannot both be case labels
     * in one switch, and a stored 15 alone cannot tell them apart.
     */
    public static final int FILTER_TYPE_FISH_BEGIN = 15;
    public static final int FILTER_TYPE_FOOD_SMOKE = 22;
    public static final int FILTER_TYPE_FRAME_STYLE_GARDEN = 6;
    public static final int FILTER_TYPE_FRAME_STYLE_POLAROID = 7;
    public static final int FILTER_TYPE_LITTLE_PLANET = 17;
    public static final int FILTER_TYPE_LUT_MASK = 1;
    public static final int FILTER_TYPE_OLD_MOVIE = 21;
    public static final int FILTER_TYPE_POLAROID = 26;
    public static final int FILTER_TYPE_PORTRAIT_LIGHT = 14;
    public static final int FILTER_TYPE_SKIN_PROTECTED_LUT = 20;
    public static final int FILTER_TYPE_SOFT_FOCUS = 2;
    public static final int FILTER_TYPE_SOFT_LIGHT = 10;
    public static final int FILTER_TYPE_STAR_LIGHT = 4;
    public static final int FILTER_TYPE_TEXT_STICKER = 5;
    public static final int FILTER_TYPE_TILT_SHIFT_MINIATURE_LANDSCAPE = 12;
    public static final int FILTER_TYPE_WONDER_LAND = 18;
    public static final int FILTER_TYPE_ZEISS_FORMULA = 23;
    public static final int FILTER_TYPE_ZEISS_STAR_LIGHT = 11;
}
