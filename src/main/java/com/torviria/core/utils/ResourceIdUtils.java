package com.torviria.core.utils;

import android.content.Context;

/** Resource id lookups by name; see {@link k_2}. */
public final class ResourceIdUtils {

    private ResourceIdUtils() {
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return k_2.e(context, name, type, pkg);
    }

    public static int getIdentifierOrDefault(Context context, int resId, boolean globalTheme, String name, String type, String pkg) {
        return k_2.d(context, resId, globalTheme, name, type, pkg);
    }
}
