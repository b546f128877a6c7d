package com.torviria.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/** Font weights of the tabs, tips cards and pickers; see {@link p_2}. */
public final class FontUtils {

    private FontUtils() {
    }

    public static void setFontWeight(TextView view, int weight) {
        p_2.n(view, weight);
    }

    public static void initFontWeight(TextView view, int weight) {
        p_2.n(view, weight);
    }

    public static void setWeightLevel(TextView view, int level) {
        p_2.n(view, level);
    }

    public static void setDefaultFontWeight(TextView view) {
        p_2.k(view);
    }

    public static Typeface getTypefaceWithWeight(int weight) {
        return Typeface.create(Typeface.DEFAULT, Math.max(1, Math.min(1000, weight)), false);
    }

    /** A level below 100 stands for ten times its weight (70 is 700). */
    public static Typeface getTypefaceWithLevel(int level) {
        return getTypefaceWithWeight(level < 100 ? level * 10 : level);
    }
}
