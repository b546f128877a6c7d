/*
 * Forwards resource lookups to WidgetUtils for colour, pixel size, integer, drawable and string,
 * to GlobalThemeUtils for names and global-theme colours, and to ThemeUtils for night mode.
 * Several methods are aliases. getIdentifier and findResourceId make the same call, and so do
 * isGlobalThemeApplied and isFlagEnabled. getDimension is the only method with logic of its own.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Resource lookups of the tabs, toolbars and activities; see {@link WidgetUtils} and {@link GlobalThemeUtils}. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return WidgetUtils.F(context, colorRes);
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return WidgetUtils.M(context, dimenRes);
    }

    /**
     * Returns the unrounded float from Resources.getDimension, unlike getDimensionPixelSize. When
     * WidgetUtils.h0 rejects the id it returns 0 without reaching Resources at all.
     */
    public static float getDimension(Context context, int dimenRes) {
        return WidgetUtils.h0(dimenRes) ? context.getResources().getDimension(dimenRes) : 0f;
    }

    public static int getInteger(Context context, int integerRes) {
        return WidgetUtils.W(context, integerRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return WidgetUtils.O(context, drawableRes);
    }

    public static String getString(Context context, int stringRes) {
        return WidgetUtils.Z(context, stringRes);
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return GlobalThemeUtils.e(context, name, type, pkg);
    }

    /**
     * Makes the same call as getIdentifier, so the two return the same result.
     */
    public static int findResourceId(Context context, String name, String type, String pkg) {
        return GlobalThemeUtils.e(context, name, type, pkg);
    }

    /** The theme package's colour of that name under a global theme, else colorRes. */
    public static int getNamedColorRes(int colorRes, Context context, String name, boolean globalTheme) {
        return GlobalThemeUtils.c(colorRes, context, name, globalTheme);
    }

    public static int getGlobalColorRes(Context context, int colorRes, boolean globalTheme, String name, String type, String pkg) {
        return GlobalThemeUtils.d(context, colorRes, globalTheme, name, type, pkg);
    }

    public static boolean isGlobalThemeApplied(Context context) {
        return GlobalThemeUtils.f(context);
    }

    /**
     * Returns the same value as isGlobalThemeApplied, since both call GlobalThemeUtils.f.
     */
    public static boolean isFlagEnabled(Context context) {
        return GlobalThemeUtils.f(context);
    }

    public static boolean isNightMode(Context context) {
        return ThemeUtils.isDarkMode(context);
    }
}
