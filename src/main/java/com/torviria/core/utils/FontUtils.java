package com.torviria.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/** Font weights of the tabs, tips cards and pickers; see {@link TypefaceWeightUtils}. */
public final class FontUtils {

    private FontUtils() {
    }

    public static void setFontWeight(TextView view, int weight) {
        TypefaceWeightUtils.n(view, weight);
    }

    public static void initFontWeight(TextView view, int weight) {
        TypefaceWeightUtils.n(view, weight);
    }

    public static void setWeightLevel(TextView view, int level) {
        TypefaceWeightUtils.n(view, level);
    }

    public static void setDefaultFontWeight(TextView view) {
        TypefaceWeightUtils.k(view);
    }

    public static Typeface getTypefaceWithWeight(int weight) {
        return Typeface.create(Typeface.DEFAULT, Math.max(1, Math.min(1000, weight)), false);
    }

    /** A level below 100 stands for ten times its weight (70 is 700). */
    public static Typeface getTypefaceWithLevel(int level) {
        return getTypefaceWithWeight(level < 100 ? level * 10 : level);
    }
}
