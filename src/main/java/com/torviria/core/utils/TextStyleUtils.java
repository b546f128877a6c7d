package com.torviria.core.utils;

import android.widget.TextView;

/** Text styles of the dialog items, edit texts and recommend cards; see {@link p_2}. */
public final class TextStyleUtils {

    private TextStyleUtils() {
    }

    /** The default weight. */
    public static void applyTextStyle(TextView view) {
        p_2.k(view);
    }

    /** The weight level of the style; 0 keeps the text as it is. */
    public static void applyTextStyle(TextView view, int weight) {
        if (weight != 0) {
            p_2.n(view, weight);
        }
    }

    public static void setFontWeight(TextView view, int weight) {
        p_2.n(view, weight);
    }
}
