package com.torviria.core.utils;

import android.view.View;

/** Marks a widget with its component version; see {@link e_2#e}. */
public final class ThemeSupportUtils {

    private ThemeSupportUtils() {
    }

    public static void enableThemeSupport(View view, boolean tag, String version) {
        e_2.e(view, tag, version);
    }
}
