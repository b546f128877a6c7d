package com.torviria.core.utils;

import android.content.Context;

/** System colour of the recycler view; see {@link q_2}. */
public final class ThemeColorUtils {

    private ThemeColorUtils() {
    }

    public static void requestSystemColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        q_2.k(context, follow, callback, mode);
    }
}
