/*
 * Forwards to GlobalThemeUtils. getIdentifier passes a name, type and package to e, and
 * getIdentifierOrDefault also passes resId and the globalTheme flag to d.
 */
package com.torviria.core.utils;

import android.content.Context;

/** Resource id lookups by name; see {@link GlobalThemeUtils}. */
public final class ResourceIdUtils {

    private ResourceIdUtils() {
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return GlobalThemeUtils.e(context, name, type, pkg);
    }

    public static int getIdentifierOrDefault(Context context, int resId, boolean globalTheme, String name, String type, String pkg) {
        return GlobalThemeUtils.d(context, resId, globalTheme, name, type, pkg);
    }
}
