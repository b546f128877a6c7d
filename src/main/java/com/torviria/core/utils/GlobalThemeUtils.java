package com.torviria.core.utils;

import android.content.Context;

/**
 * Global-theme lookups: when the system theme supplies its own resources (package "vivo"), a
 * widget takes the named theme resource in place of its own.
 */
public final class GlobalThemeUtils {

    /** The package the system theme's resources live in. */
    public static final String THEME_PACKAGE = "vivo";

    private GlobalThemeUtils() {
    }

    /** A resource id by name, type and package; 0 when there is none. */
    public static int e(Context context, String name, String type, String pkg) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, pkg);
    }

    /** Whether a global theme is applied, that is whether the theme package resolves its title colour. */
    public static boolean f(Context context) {
        return e(context, "window_Title_Color_light", "color", THEME_PACKAGE) != 0;
    }

    /**
     * The theme's resource of that name when globalTheme is asked for, a global theme is applied
     * and the resource exists; else resId.
     */
    public static int d(Context context, int resId, boolean globalTheme, String name, String type, String pkg) {
        if (!globalTheme || !f(context)) {
            return resId;
        }
        int themeId = e(context, name, type, pkg);
        return themeId != 0 ? themeId : resId;
    }

    /** {@link #d} for a colour of the theme package. */
    public static int c(int resId, Context context, String name, boolean globalTheme) {
        return d(context, resId, globalTheme, name, "color", THEME_PACKAGE);
    }
}
