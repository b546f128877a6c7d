/*
 * Static forwarders for the tab layout: both setters pass their arguments unchanged to
 * TypefaceWeightUtils.n.
 */
package com.torviria.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/** Font weights of the tab layout; see {@link TypefaceWeightUtils}. */
public final class FontWeightUtils {

    private FontWeightUtils() {
    }

    public static void setFontWeight(TextView view, int weight) {
        TypefaceWeightUtils.n(view, weight);
    }

    public static void setVariableFontWeight(TextView view, int weight) {
        TypefaceWeightUtils.n(view, weight);
    }

    public static Typeface getTypeface(int weight) {
        // FontUtils clamps the weight to 1–1000, so 1200 gives a default typeface of weight 1000.
        return FontUtils.getTypefaceWithWeight(weight);
    }
}
