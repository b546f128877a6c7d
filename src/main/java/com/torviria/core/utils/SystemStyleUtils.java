package com.torviria.core.utils;

import android.content.Context;

/** System colour and corner radius of the sheets, menus and cards; see {@link SystemStyleConfig}. */
public final class SystemStyleUtils {

    /** Told the system colour, a background made from it, and where it came from. */
    public interface FollowColorCallback {
        void onFollowColor(int color, int backgroundColor, String desc);
    }

    /** The fillet level read by {@link #refreshRadiusLevel()}. */
    public static int radiusLevel = -1;
    public static boolean systemColorEnabled = SystemStyleConfig.k;
    public static boolean followSystemColorDefault = SystemStyleConfig.k;
    public static boolean radiusEnabled = SystemStyleConfig.l;

    private SystemStyleUtils() {
    }

    public static void applySystemColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        SystemStyleConfig.k(context, follow, callback, mode);
    }

    /**
     * When following and the system gives a colour, tells the callback that colour and a 10%
     * background of it.
     */
    public static void applyFollowColor(Context context, boolean follow, FollowColorCallback callback, int mode) {
        if (!follow || callback == null) {
            return;
        }
        int color = SystemStyleConfig.d(context);
        if (color != 0) {
            callback.onFollowColor(color, WidgetUtils.r0(color, 26), SystemStyleConfig.h() ? "rom13" : "rom14");
        }
    }

    public static void refreshRadiusLevel() {
        SystemStyleConfig.e();
        radiusLevel = SystemStyleConfig.i;
    }

    public static void updateRadiusLevel() {
        refreshRadiusLevel();
    }

    public static int getSystemCornerRadius(Context context, boolean follow, int type, int maxLevel) {
        return SystemStyleConfig.b(context, follow, type, maxLevel);
    }

    public static int resolveSystemRadius(Context context, boolean follow, int type, int maxLevel) {
        return SystemStyleConfig.b(context, follow, type, maxLevel);
    }
}
