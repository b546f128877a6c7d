package com.torviria.core.utils;

import android.widget.TextView;

/** Text weights of the toolbar buttons and titles; see {@link p_2}. */
public final class MotionUtils {

    private MotionUtils() {
    }

    public static void setAnimDuration(TextView view, int weight) {
        p_2.n(view, weight);
    }

    public static void setAnimDurationAlt(TextView view, int weight) {
        p_2.n(view, weight);
    }
}
