package com.torviria.core.utils;

import android.content.Context;

/** System colour of the edit text, radio button and span widgets; see {@link q_2}. */
public final class SystemColorUtils {

    public static boolean systemColorSupported = q_2.a;
    public static boolean enabled = q_2.k;
    public static boolean systemColorEnabled = q_2.k;
    public static boolean defaultFollowSystemColor = q_2.k;
    public static boolean followSystemColorDefault = q_2.k;
    /** The system colour read by {@link #refreshSystemColor()}. */
    public static int systemColor;

    private SystemColorUtils() {
    }

    public static void applySystemColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        q_2.k(context, follow, callback, mode);
    }

    public static void applySystemColorFollow(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        q_2.k(context, follow, callback, mode);
    }

    public static void requestSystemColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        q_2.k(context, follow, callback, mode);
    }

    public static void refreshSystemColor() {
        q_2.e();
        systemColorSupported = q_2.a;
        systemColor = q_2.h() ? q_2.d : 0;
    }

    public static int getSystemColor(Context context) {
        return ThemeUtils.getDefaultColor(context);
    }

    public static int getDefaultColor(Context context) {
        return ThemeUtils.getDefaultColor(context);
    }

    public static int toNightSystemColor(int color) {
        return q_2.j(color);
    }
}
