package com.torviria.core.utils;

import appcontext.AppContextHolder;

/** Theme helper of the preference edit text. */
public final class w_2 {

    private w_2() {
    }

    /** Whether a global theme is applied, so the theme gives the hint colour. */
    public static boolean u() {
        return k_2.f(AppContextHolder.context);
    }
}
