package com.torviria.core.utils;

import android.content.Context;

/** Corner radius by the system fillet level, for the popup lists; see {@link SystemStyleConfig}. */
public final class GridUtils {

    /** The fillet level read by {@link #refreshGrid()}. */
    public static int gridLevel = -1;

    private GridUtils() {
    }

    public static int getGridValue(Context context, boolean follow, int type, int maxLevel) {
        return SystemStyleConfig.b(context, follow, type, maxLevel);
    }

    public static void refreshGrid() {
        SystemStyleConfig.e();
        gridLevel = SystemStyleConfig.i;
    }

    public static int chooseGrid(int level0, int level1, int level2, int level3) {
        return ResourceSelector.select(level0, level1, level2, level3);
    }
}
