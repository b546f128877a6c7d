package com.torviria.core.utils;

import android.widget.TextView;
import android.view.animation.PathInterpolator;

/** Text weights and the animation curve of the popup lists. */
public final class AnimUtils {

    public static final PathInterpolator PATH_INTERPOLATOR = WidgetViewUtils.a_4;

    private AnimUtils() {
    }

    /** Gives the text the font weight (or weight level). */
    public static void setAnimDuration(TextView view, int weight) {
        TypefaceWeightUtils.n(view, weight);
    }
}
