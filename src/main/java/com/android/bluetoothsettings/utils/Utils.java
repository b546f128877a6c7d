/*
 * Static helpers, not meant to be instantiated, that ask PackageManager whether a named package,
 * or either of two translation packages, is present.
 */
package com.android.bluetoothsettings.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class Utils {
    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static final String ACTION_TO_AI_TRANSATE = "com.vivo.aitranslate";

    private static final String ACTION_TO_TRANSATOR = "com.vivo.translator";

    public static boolean isTranslationAppInstalled(Context context) {
        // Both constants are used as package names, and the result is true if either package is
        // found.
        return isPackageExist(context, ACTION_TO_AI_TRANSATE) ||
                isPackageExist(context, ACTION_TO_TRANSATOR);
    }

    public static boolean isPackageExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // MATCH_UNINSTALLED_PACKAGES also finds apps that were removed with their data kept,
            // so those count as present. A missing package throws NameNotFoundException, which
            // maps to false.
            packageManager.getApplicationInfo(packageName,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
