package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;


import java.lang.reflect.Method;

/**
 * The system style the widgets follow, read from the system properties by {@link #e()}: the
 * theme colour (ROM 13 and earlier), the colour array (ROM 14 and later: day colours, then the
 * night colour) and the fillet (corner) level.
 */
public final class SystemStyleConfig {

    /** Whether this ROM gives system colours at all (ROM 13 and later). */
    public static boolean a;
    /** The ROM 13 theme colour, valid when {@link #h()} holds. */
    public static int d;
    /** The fillet level, -1 when the system gives none. */
    public static int i = -1;
    /** The corner radius in pixels the system gives, -1 when it gives none. */
    public static int j = -1;
    /** Whether widgets follow the system colours unless told otherwise. */
    public static boolean k = true;
    /** Whether widgets follow the system fillet level unless told otherwise. */
    public static boolean l = true;
    /** The app's default colour, used where the system gives none. */
    public static int m;
    /** Whether the app turned the system style on; set by the application at start. */
    public static boolean q;
    public static boolean r;

    private static int[] rom14Colors;
    private static boolean hasThemeColor;

    /** Corner radius in dp of each fillet level (0 to 3). */
    private static final float[] FILLET_DP = {4f, 12f, 17f, 24f};

    private SystemStyleConfig() {
    }

    private static String prop(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Throwable t) {
            return "";
        }
    }

    private static int parseColor(String value) {
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Reads the system style again. */
    public static void e() {
        a = RomUtils.getRomVersion() >= 13.0f;
        String color = prop("persist.sys.theme.color");
        int oldColor = d;
        hasThemeColor = !color.isEmpty() && parseColor(color) != 0;
        d = hasThemeColor ? parseColor(color) : 0;
        String colors = prop("persist.sys.theme.colors");
        int[] parsed = null;
        if (!colors.isEmpty()) {
            String[] parts = colors.split(",");
            parsed = new int[parts.length];
            for (int n = 0; n < parts.length; n++) {
                parsed[n] = parseColor(parts[n].trim());
            }
        }
        boolean changed = oldColor != d || !java.util.Arrays.equals(rom14Colors, parsed);
        rom14Colors = parsed;
        String fillet = prop("persist.sys.theme.fillet");
        try {
            i = fillet.isEmpty() ? -1 : Integer.parseInt(fillet.trim());
        } catch (NumberFormatException ex) {
            i = -1;
        }
        String radius = prop("persist.sys.theme.radius");
        try {
            j = radius.isEmpty() ? -1 : Integer.parseInt(radius.trim());
        } catch (NumberFormatException ex) {
            j = -1;
        }
        if (changed && VThemeIconUtils.copyPrivacyPolicyInfoCallback != null) {
            VThemeIconUtils.copyPrivacyPolicyInfoCallback.setMyDynamicColor();
        }
    }

    /** Whether the system gives a theme colour. */
    public static boolean h() {
        return hasThemeColor;
    }

    /** The system theme colour, 0 when there is none. */
    public static int d(Context context) {
        e();
        if (rom14Colors != null && rom14Colors.length > 2 && RomUtils.getRomVersion() >= 14.0f) {
            return isNight(context) && g(rom14Colors) ? rom14Colors[3] : rom14Colors[2];
        }
        return hasThemeColor ? d : 0;
    }

    /** Whether the colour array holds a night colour (entry 3). */
    public static boolean g(int[] colors) {
        return colors != null && colors.length > 3 && colors[3] != 0;
    }

    /** Whether the colour array holds the day colours (entries 0 to 2). */
    public static boolean i(int[] colors) {
        return colors != null && colors.length > 2;
    }

    /** The colour as shown at night: the same hue, lighter. */
    public static int j(int color) {
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);
        hsl[2] = Math.min(1.0f, hsl[2] + 0.1f);
        return (androidx.core.graphics.ColorUtils.HSLToColor(hsl) & 0x00FFFFFF) | (color & 0xFF000000);
    }

    /**
     * The corner radius in pixels at the system fillet level, at most maxLevel, for a component
     * type (100 and up); the default level 2 when the widget does not follow the system.
     */
    public static int b(Context context, boolean followSystem, int type, int maxLevel) {
        e();
        int level = followSystem && i >= 0 ? Math.min(i, maxLevel) : Math.min(2, maxLevel);
        level = Math.max(0, Math.min(level, FILLET_DP.length - 1));
        float dp = FILLET_DP[level];
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    private static boolean isNight(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Tells the callback which colours to use: the ROM 14 colour array (day or night), the ROM 13
     * theme colour, Android's dynamic palette, or the widget's own default colours.
     */
    public static void k(Context context, boolean followSystemColor, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        if (callback == null) {
            return;
        }
        if (!followSystemColor || context == null) {
            callback.setViewDefaultColor();
            return;
        }
        e();
        float romVersion = RomUtils.getRomVersion();
        boolean night = isNight(context);
        if (romVersion >= 14.0f && i(rom14Colors)) {
            if (night) {
                callback.setSystemColorNightModeRom14(rom14Colors);
            } else {
                callback.setSystemColorByDayModeRom14(rom14Colors);
            }
        } else if (romVersion >= 14.0f && VThemeIconUtils.p(context, VThemeIconUtils.w, VThemeIconUtils.F) != 0) {
            if (night) {
                callback.setMyDynamicColorNightMode();
            } else {
                callback.setMyDynamicColor();
            }
        } else if (romVersion >= 13.0f && hasThemeColor) {
            callback.setSystemColorRom13AndLess(romVersion);
        } else {
            callback.setViewDefaultColor();
        }
    }
}
