/*
 * Entry points for system colour. The three apply and request methods all pass their arguments to
 * SystemStyleConfig.k. That method picks a callback method from the ROM version, the colour
 * properties and night mode. The boolean fields are snapshots taken from SystemStyleConfig when
 * the class loads. Only systemColorSupported is updated later, by refreshSystemColor.
 */
package com.torviria.core.utils;

import android.content.Context;

/** System colour of the edit text, radio button and span widgets; see {@link SystemStyleConfig}. */
public final class SystemColorUtils {

    public static boolean systemColorSupported = SystemStyleConfig.a;
    public static boolean enabled = SystemStyleConfig.k;
    public static boolean systemColorEnabled = SystemStyleConfig.k;
    public static boolean defaultFollowSystemColor = SystemStyleConfig.k;
    public static boolean followSystemColorDefault = SystemStyleConfig.k;
    /** The system colour read by {@link #refreshSystemColor()}. */
    public static int systemColor;

    private SystemColorUtils() {
    }

    public static void applySystemColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        SystemStyleConfig.k(context, follow, callback, mode);
    }

    public static void applySystemColorFollow(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        SystemStyleConfig.k(context, follow, callback, mode);
    }

    public static void requestSystemColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        SystemStyleConfig.k(context, follow, callback, mode);
    }

    public static void refreshSystemColor() {
        // e() re-reads the system properties first. After it, a is true for ROM 13 or later, and a
        // missing theme colour leaves systemColor at 0.
        SystemStyleConfig.e();
        systemColorSupported = SystemStyleConfig.a;
        systemColor = SystemStyleConfig.h() ? SystemStyleConfig.d : 0;
    }

    public static int getSystemColor(Context context) {
        return ThemeUtils.getDefaultColor(context);
    }

    public static int getDefaultColor(Context context) {
        return ThemeUtils.getDefaultColor(context);
    }

    /**
     * Keeps the hue and alpha and raises HSL lightness by 0.1, capped at 1. For example, a
     * lightness of 0.95 becomes 1.0.
     */
    public static int toNightSystemColor(int color) {
        return SystemStyleConfig.j(color);
    }
}
