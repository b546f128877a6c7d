package com.torviria.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/** Font weights of the tab layout; see {@link p_2}. */
public final class FontWeightUtils {

    private FontWeightUtils() {
    }

    public static void setFontWeight(TextView view, int weight) {
        p_2.n(view, weight);
    }

    public static void setVariableFontWeight(TextView view, int weight) {
        p_2.n(view, weight);
    }

    public static Typeface getTypeface(int weight) {
        return FontUtils.getTypefaceWithWeight(weight);
    }
}
