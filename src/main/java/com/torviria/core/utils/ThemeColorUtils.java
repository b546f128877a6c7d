package com.torviria.core.utils;

import android.content.Context;

/** System colour of the recycler view; see {@link SystemStyleConfig}. */
public final class ThemeColorUtils {

    private ThemeColorUtils() {
    }

    public static void requestSystemColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        SystemStyleConfig.k(context, follow, callback, mode);
    }
}
