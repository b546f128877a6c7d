package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import appcontext.AppContextHolder;

/**
 * The ROM version the widgets style themselves by: the ROM's own version (android.os.FtBuild),
 * raised to the app's "torviria.version.limit" meta-data when that is higher (-1 there allows
 * every version). Read once and cached.
 */
public final class RomUtils {

    private static float romVersion = -1f;

    private RomUtils() {
    }

    public static float getRomVersion() {
        if (romVersion != -1f) {
            return romVersion;
        }
        float version = 0f;
        try {
            Object value = Class.forName("android.os.FtBuild").getMethod("getRomVersion").invoke(null);
            version = value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
        } catch (Throwable t) {
            version = 0f;
        }
        Context context = AppContextHolder.context;
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                Object limit = meta == null ? null : meta.get("torviria.version.limit");
                if (limit != null && !String.valueOf(limit).isEmpty()) {
                    float limitVersion = Float.parseFloat(String.valueOf(limit));
                    version = limitVersion == -1f ? Float.MAX_VALUE : Math.max(limitVersion, version);
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                WidgetLogUtils.e("RomUtils", "read version limit failed: " + e);
            }
        }
        romVersion = version;
        return version;
    }

    /** Black at the alpha ratio. */
    public static int getColorWithAlpha(float ratio) {
        return WidgetViewUtils.c(ratio);
    }

    /** Whether the system theme supplies the resources. */
    public static boolean isSystemRom(Context context) {
        return GlobalThemeUtils.f(context);
    }
}
