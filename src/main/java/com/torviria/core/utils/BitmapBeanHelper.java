package com.torviria.core.utils;

import android.os.Build;
import android.widget.TextView;

/** Font weights of the list and privacy widgets; see {@link p_2}. */
public final class BitmapBeanHelper {

    private BitmapBeanHelper() {
    }

    public static void setFontWeight(TextView view, int weight) {
        p_2.n(view, weight);
    }

    public static void applyFontWeight(TextView view, int weight) {
        p_2.n(view, weight);
    }

    public static void setDefaultFontWeight(TextView view) {
        p_2.k(view);
    }

    public static void applyDefaultFontWeight(TextView view) {
        p_2.k(view);
    }

    /** Whether fonts take any weight (not only normal and bold), so weight levels are scaled up. */
    public static boolean isZoomEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
