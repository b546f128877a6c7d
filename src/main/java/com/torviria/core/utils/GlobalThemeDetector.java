package com.torviria.core.utils;

import appcontext.AppContextHolder;

/** Theme helper of the preference edit text. */
public final class GlobalThemeDetector {

    private GlobalThemeDetector() {
    }

    /** Whether a global theme is applied, so the theme gives the hint colour. */
    public static boolean u() {
        return GlobalThemeUtils.f(AppContextHolder.context);
    }
}
