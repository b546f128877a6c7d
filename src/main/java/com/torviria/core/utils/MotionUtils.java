package com.torviria.core.utils;

import android.widget.TextView;

/** Text weights of the toolbar buttons and titles; see {@link TypefaceWeightUtils}. */
public final class MotionUtils {

    private MotionUtils() {
    }

    public static void setAnimDuration(TextView view, int weight) {
        TypefaceWeightUtils.n(view, weight);
    }

    public static void setAnimDurationAlt(TextView view, int weight) {
        TypefaceWeightUtils.n(view, weight);
    }
}
