package com.torviria.core.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;


/**
 * The system colours a widget follows: the colour arrays of ROM 14 and later, the single theme
 * colour of ROM 13 and earlier, and Android's dynamic (wallpaper) palette. See {@link
 * SystemStyleConfig}.
 */
public final class VThemeIconUtils {

    /** A widget that takes the system colours; {@link SystemStyleConfig#k} calls the method that fits. */
    public interface ISystemColorRom14 {

        /** Android's dynamic palette, day. */
        default void setMyDynamicColor() {
        }

        /** Android's dynamic palette, night. */
        default void setMyDynamicColorNightMode() {
        }

        void setSystemColorByDayModeRom14(int[] colors);

        void setSystemColorNightModeRom14(int[] colors);

        void setSystemColorRom13AndLess(float romVersion);

        void setViewDefaultColor();
    }

    /** Palettes and tones of Android's dynamic colours, see {@link #p}. */
    public static final String w = "system_accent1";
    public static final String z = "system_neutral1";
    public static final String F = "600";
    public static final String J = "200";
    public static final String I = "500";
    public static final String C = "900";
    public static final String K = "50";

    private static final int KEY_COLOR_OVERLAY = 0x7e0f0002;

    static ISystemColorRom14 copyPrivacyPolicyInfoCallback;

    private VThemeIconUtils() {
    }

    /** Asks the callback for the colours to use, see {@link SystemStyleConfig#k}. */
    public static void K(Context context, boolean followSystemColor, ISystemColorRom14 callback) {
        SystemStyleConfig.k(context, followSystemColor, callback, 0);
    }

    /** Whether widgets follow the system colours unless told otherwise. */
    public static boolean n() {
        return SystemStyleConfig.k;
    }

    public static boolean isFollowSystemColor() {
        return SystemStyleConfig.k;
    }

    /** A colour of Android's dynamic palette, by palette and tone ("system_accent1", "600"). */
    public static int p(Context context, String palette, String tone) {
        int id = context.getResources().getIdentifier(palette + "_" + tone, "color", "android");
        return id == 0 ? 0 : context.getResources().getColor(id, context.getTheme());
    }

    /** Whether the ROM gives a theme colour. */
    public static boolean F() {
        SystemStyleConfig.e();
        return SystemStyleConfig.h();
    }

    /** The theme colour of ROM 13 and earlier, or the default colour when there is none. */
    public static int v() {
        SystemStyleConfig.e();
        return SystemStyleConfig.h() ? SystemStyleConfig.d : SystemStyleConfig.m;
    }

    /** The system's fillet (corner) level. */
    public static int t() {
        SystemStyleConfig.e();
        return SystemStyleConfig.i;
    }

    public static boolean isSystemRom14() {
        return RomUtils.getRomVersion() >= 14.0f;
    }

    public static boolean isSystemRom13() {
        float version = RomUtils.getRomVersion();
        return version >= 13.0f && version < 14.0f;
    }

    /** Marks the view and every view below it as taking (or not) the system colour overlay. */
    public static void setSystemColorOverlay(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setTag(KEY_COLOR_OVERLAY, enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setSystemColorOverlay(group.getChildAt(i), enabled);
            }
        }
    }

    /** Marks this view alone. */
    public static void setSystemColorOverlay(boolean enabled, View view) {
        if (view != null) {
            view.setTag(KEY_COLOR_OVERLAY, enabled);
        }
    }

    public static boolean isSystemColorOverlayEnabled(View view) {
        return view != null && Boolean.TRUE.equals(view.getTag(KEY_COLOR_OVERLAY));
    }

    /** The callback told (through setMyDynamicColor) when the system colours change. */
    public static void setCallbackCopyPrivacyPolicyInfo(ISystemColorRom14 callback) {
        copyPrivacyPolicyInfoCallback = callback;
    }
}
