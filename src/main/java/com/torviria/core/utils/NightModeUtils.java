/*
 * Answers whether night mode is on by passing the context to ThemeUtils.isDarkMode.
 */
package com.torviria.core.utils;

import android.content.Context;

/** Night mode helper. */
public final class NightModeUtils {

    private NightModeUtils() {
    }

    public static boolean isNightMode(Context context) {
        return ThemeUtils.isDarkMode(context);
    }
}
