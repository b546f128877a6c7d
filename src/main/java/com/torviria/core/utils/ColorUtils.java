package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;

import appcontext.AppContextHolder;

/** Colour helpers of the widgets. */
public final class ColorUtils {

    public static boolean systemColorEnabled = SystemStyleConfig.k;

    private ColorUtils() {
    }

    public static void applySystemColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        SystemStyleConfig.k(context, follow, callback, mode);
    }

    /** Colours for the states pressed, selected, checked, disabled and the rest, in that order. */
    public static ColorStateList createColorStateList(int pressed, int selected, int checked, int disabled, int normal) {
        return WidgetViewUtils.d(pressed, selected, checked, disabled, normal);
    }

    /** The divider colour when its resource is valid, else the background colour. */
    public static int resolveColor(int backgroundColorRes, int dividerColorRes) {
        Context context = AppContextHolder.context;
        return WidgetUtils.F(context, WidgetUtils.h0(dividerColorRes) ? dividerColorRes : backgroundColorRes);
    }
}
