package com.torviria.core.utils;

import android.content.Context;

/** System colour and fillet radius of the tab layout; see {@link SystemStyleConfig}. */
public final class SystemConfigUtils {

    private SystemConfigUtils() {
    }

    public static void applySystemColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        SystemStyleConfig.k(context, follow, callback, mode);
    }

    public static int getFilletRadius(Context context, boolean follow, int type, int maxLevel) {
        return SystemStyleConfig.b(context, follow, type, maxLevel);
    }
}
