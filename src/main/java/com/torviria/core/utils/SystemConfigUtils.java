package com.torviria.core.utils;

import android.content.Context;

/** System colour and fillet radius of the tab layout; see {@link q_2}. */
public final class SystemConfigUtils {

    private SystemConfigUtils() {
    }

    public static void applySystemColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        q_2.k(context, follow, callback, mode);
    }

    public static int getFilletRadius(Context context, boolean follow, int type, int maxLevel) {
        return q_2.b(context, follow, type, maxLevel);
    }
}
