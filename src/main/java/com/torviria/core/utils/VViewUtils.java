package com.torviria.core.utils;

import android.view.animation.PathInterpolator;

/** Colour alpha and the animation curve of the tab layout. */
public final class VViewUtils {

    public static final PathInterpolator PATH_INTERPOLATOR = WidgetViewUtils.a_4;

    private VViewUtils() {
    }

    public static int withAlpha(int color, float ratio) {
        return WidgetViewUtils.b(color, ratio);
    }
}
