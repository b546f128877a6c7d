package com.torviria.core.utils;

import android.content.Context;

/** System colour and corner radius of the sheets, menus and cards; see {@link q_2}. */
public final class SystemStyleUtils {

    /** Told the system colour, a background made from it, and where it came from. */
    public interface FollowColorCallback {
        void onFollowColor(int color, int backgroundColor, String desc);
    }

    /** The fillet level read by {@link #refreshRadiusLevel()}. */
    public static int radiusLevel = -1;
    public static boolean systemColorEnabled = q_2.k;
    public static boolean followSystemColorDefault = q_2.k;
    public static boolean radiusEnabled = q_2.l;

    private SystemStyleUtils() {
    }

    public static void applySystemColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int mode) {
        q_2.k(context, follow, callback, mode);
    }

    /**
     * When following and the system gives a colour, tells the callback that colour and a 10%
     * background of it.
     */
    public static void applyFollowColor(Context context, boolean follow, FollowColorCallback callback, int mode) {
        if (!follow || callback == null) {
            return;
        }
        int color = q_2.d(context);
        if (color != 0) {
            callback.onFollowColor(color, z_2.r0(color, 26), q_2.h() ? "rom13" : "rom14");
        }
    }

    public static void refreshRadiusLevel() {
        q_2.e();
        radiusLevel = q_2.i;
    }

    public static void updateRadiusLevel() {
        refreshRadiusLevel();
    }

    public static int getSystemCornerRadius(Context context, boolean follow, int type, int maxLevel) {
        return q_2.b(context, follow, type, maxLevel);
    }

    public static int resolveSystemRadius(Context context, boolean follow, int type, int maxLevel) {
        return q_2.b(context, follow, type, maxLevel);
    }
}
