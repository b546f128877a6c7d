package com.torviria.core.utils;

import android.os.Build;
import android.widget.TextView;

/** Font weights of the list and privacy widgets; see {@link TypefaceWeightUtils}. */
public final class BitmapBeanHelper {

    private BitmapBeanHelper() {
    }

    public static void setFontWeight(TextView view, int weight) {
        TypefaceWeightUtils.n(view, weight);
    }

    public static void applyFontWeight(TextView view, int weight) {
        TypefaceWeightUtils.n(view, weight);
    }

    public static void setDefaultFontWeight(TextView view) {
        TypefaceWeightUtils.k(view);
    }

    public static void applyDefaultFontWeight(TextView view) {
        TypefaceWeightUtils.k(view);
    }

    /** Whether fonts take any weight (not only normal and bold), so weight levels are scaled up. */
    public static boolean isZoomEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
