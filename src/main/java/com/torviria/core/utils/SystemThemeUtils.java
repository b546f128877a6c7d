package com.torviria.core.utils;

import android.content.Context;

/** System fillet level and colour of the recommend cards; see {@link SystemStyleConfig}. */
public final class SystemThemeUtils {

    public static final boolean defaultFollowSystemFillet = SystemStyleConfig.l;
    public static boolean defaultFollowSystemColor = SystemStyleConfig.k;

    private SystemThemeUtils() {
    }

    /** The system corner radius in pixels at the default settings. */
    public static int getSystemColor(Context context) {
        return SystemStyleConfig.b(context, true, 100, 3);
    }

    public static int getSystemFilletRadius(Context context, boolean follow, int type, int maxLevel) {
        return SystemStyleConfig.b(context, follow, type, maxLevel);
    }

    /** The resource for the current fillet level (0 to 3); the level-2 one when there is none. */
    public static int getResIdByFilletLevel(int level0, int level1, int level2, int level3) {
        return ResourceSelector.select(level0, level1, level2, level3);
    }

    public static void setSystemColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        SystemStyleConfig.k(context, follow, callback, mode);
    }
}
