package com.torviria.core.utils;

import android.content.Context;

/** System colour and fillet level of the list and selection widgets; see {@link SystemStyleConfig}. */
public final class UploadLogViewModel {

    public static boolean followSystemColorByDefault = SystemStyleConfig.k;
    /** The fillet level read by {@link #refresh()}. */
    public static int level = -1;
    /** The system colour read by {@link #refreshSystemColor()}. */
    public static int systemColor;

    private UploadLogViewModel() {
    }

    public static void applyDynamicColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        SystemStyleConfig.k(context, follow, callback, mode);
    }

    public static void applySystemColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        SystemStyleConfig.k(context, follow, callback, mode);
    }

    public static void refreshColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        SystemStyleConfig.k(context, follow, callback, mode);
    }

    public static int convertColor(int color) {
        return SystemStyleConfig.j(color);
    }

    public static int getRadius(Context context, boolean followFillet, int type, int maxLevel) {
        return SystemStyleConfig.b(context, followFillet, type, maxLevel);
    }

    public static void refresh() {
        SystemStyleConfig.e();
        level = SystemStyleConfig.i;
    }

    public static void refreshSystemColor() {
        SystemStyleConfig.e();
        systemColor = SystemStyleConfig.h() ? SystemStyleConfig.d : 0;
    }

    /** The system colour, or the theme's accent colour when the system gives none. */
    public static int getSystemDefaultColor(Context context) {
        return ThemeUtils.getDefaultColor(context);
    }

    public static int getThemeColor(Context context) {
        return ThemeUtils.getDefaultColor(context);
    }

    public static int getThemeMainColor(Context context) {
        return ThemeUtils.getDefaultColor(context);
    }
}
