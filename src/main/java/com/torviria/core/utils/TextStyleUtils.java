package com.torviria.core.utils;

import android.widget.TextView;

/** Text styles of the dialog items, edit texts and recommend cards; see {@link TypefaceWeightUtils}. */
public final class TextStyleUtils {

    private TextStyleUtils() {
    }

    /** The default weight. */
    public static void applyTextStyle(TextView view) {
        TypefaceWeightUtils.k(view);
    }

    /** The weight level of the style; 0 keeps the text as it is. */
    public static void applyTextStyle(TextView view, int weight) {
        if (weight != 0) {
            TypefaceWeightUtils.n(view, weight);
        }
    }

    public static void setFontWeight(TextView view, int weight) {
        TypefaceWeightUtils.n(view, weight);
    }
}
