package com.torviria.core.utils;

import android.graphics.Path;

/** Builds the rounded path a list selector is drawn with. */
public class SelectorPathHelper {

    /** The rectangle with the chosen corners rounded by radius (pixels). */
    public Path createPath(int radius, float left, float top, float right, float bottom,
                           boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        return RoundCornerUtils.e(null, left, top, right, bottom, radius, topLeft, topRight, bottomRight, bottomLeft);
    }
}
