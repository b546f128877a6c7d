package com.torviria.core.utils;

import android.content.Context;

/** Global-theme colour lookup of the toolbar check box; see {@link GlobalThemeUtils}. */
public final class ColorResolver {

    private ColorResolver() {
    }

    /** The theme resource of that name under a global theme, else colorRes. */
    public static int getGlobalColor(Context context, int colorRes, boolean globalTheme, String name, String type, String pkg) {
        return GlobalThemeUtils.d(context, colorRes, globalTheme, name, type, pkg);
    }
}
