/*
 * Gives the list, selection and tab widgets several names for three GlobalThemeUtils calls: the
 * two by-name lookups go to e, the three fallback lookups go to d, and the three theme checks go
 * to f. Aliases that share a target give identical results, so a caller can use whichever name
 * fits.
 */
package com.torviria.core.utils;

import android.content.Context;

/** Global-theme lookups of the list, selection and tab widgets; see {@link GlobalThemeUtils}. */
public final class ConfigCallback {

    private ConfigCallback() {
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        // Returns 0 when the context is null or nothing matches that name, type and package.
        return GlobalThemeUtils.e(context, name, type, pkg);
    }

    public static int getResourceId(Context context, String name, String type, String pkg) {
        return GlobalThemeUtils.e(context, name, type, pkg);
    }

    public static int getThemeResId(Context context, int resId, boolean globalTheme, String name, String type, String pkg) {
        // With globalTheme true and a theme applied, a name that pkg lacks still returns resId
        // unchanged.
        return GlobalThemeUtils.d(context, resId, globalTheme, name, type, pkg);
    }

    public static int getGlobalIdentifier(Context context, int resId, boolean globalTheme, String name, String type, String pkg) {
        return GlobalThemeUtils.d(context, resId, globalTheme, name, type, pkg);
    }

    /** The colour resource {@link #getThemeResId} picks; the caller reads its colour. */
    public static int getThemeColor(Context context, int colorRes, boolean globalTheme, String name, String type, String pkg) {
        return GlobalThemeUtils.d(context, colorRes, globalTheme, name, type, pkg);
    }

    public static boolean isApplyGlobalTheme(Context context) {
        // True only when the theme package resolves its light window title colour.
        return GlobalThemeUtils.f(context);
    }

    public static boolean hasGlobalTheme(Context context) {
        return GlobalThemeUtils.f(context);
    }

    public static boolean isSupported(Context context) {
        return GlobalThemeUtils.f(context);
    }
}
