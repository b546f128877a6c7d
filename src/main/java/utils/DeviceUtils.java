package utils;

import android.content.Context;

import app.compat.ViewUtils;

/** Sizes and card drawing rules that depend on the device. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Converts dp to whole pixels with the context's display density, rounded to nearest. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Cards draw no border on system version 15 and above. */
    public static boolean isBorderHidden() {
        return ViewUtils.isVersion15OrAbove();
    }
}
