/*
 * Static forwarders: two resource-id lookups go to GlobalThemeUtils, and a dark-mode check goes to
 * ThemeUtils.
 */
package com.torviria.core.utils;

import android.content.Context;

/** Global-theme colour lookups of the edit text; see {@link GlobalThemeUtils}. */
public final class ColorResUtils {

    private ColorResUtils() {
    }

    public static int getColorResId(Context context, int colorRes, boolean globalTheme, String name, String type, String pkg) {
        // colorRes comes back unchanged when globalTheme is false, no global theme is applied, or
        // the named resource is missing.
        return GlobalThemeUtils.d(context, colorRes, globalTheme, name, type, pkg);
    }

    public static int getColorResIdByName(Context context, String name, String type, String pkg) {
        // Returns 0 for a null context or an unknown name.
        return GlobalThemeUtils.e(context, name, type, pkg);
    }

    public static boolean isNightModeEnabled(Context context) {
        return ThemeUtils.isDarkMode(context);
    }
}
