package com.torviria.core.utils;

import android.content.Context;

/** Resource id lookup by name; see {@link k_2#e}. */
public final class ThemeResourceUtils {

    private ThemeResourceUtils() {
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return k_2.e(context, name, type, pkg);
    }
}
