package com.torviria.core.utils;

import android.content.Context;

/** Blur support helper; see {@link ThemeUtils}. */
public final class BlurSupportUtils {

    private BlurSupportUtils() {
    }

    public static boolean isBlurSupported(Context context) {
        return ThemeUtils.isBlurSupported(context);
    }
}
