package com.torviria.core.utils;

import android.content.Context;

/** High-contrast text helper; see {@link HighTextUtils}. */
public final class HighTextChecker {

    private HighTextChecker() {
    }

    public static boolean a(Context context) {
        return HighTextUtils.isHighTextEnabled(context);
    }
}
