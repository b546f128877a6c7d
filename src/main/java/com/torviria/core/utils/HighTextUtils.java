package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

/** High-contrast text helper. */
public final class HighTextUtils {

    private HighTextUtils() {
    }

    /** Whether the system's high-contrast text is on. */
    public static boolean isHighTextEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "high_text_contrast_enabled", 0) == 1;
    }
}
