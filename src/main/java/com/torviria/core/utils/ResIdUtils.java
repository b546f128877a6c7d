package com.torviria.core.utils;

import android.content.Context;

/** Resource id lookup by name; see {@link GlobalThemeUtils#e}. */
public final class ResIdUtils {

    private ResIdUtils() {
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return GlobalThemeUtils.e(context, name, type, pkg);
    }
}
