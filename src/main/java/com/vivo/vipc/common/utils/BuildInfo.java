package com.vivo.vipc.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.vipc.internal.utils.LogUtils;

/**
 * The package that the vipc tables and authorities are named after, and its version.
 */
public final class BuildInfo {
    private static final String TAG = "BuildInfo";
    private static String sOverridePkgName = null;

    /**
     * A non-empty override replaces the context's package name in every later getPackageName.
     */
    public static void setOverridePkgName(String pkgName) {
        sOverridePkgName = pkgName;
    }

    public static String getPackageName(Context context) {
        if (!TextUtils.isEmpty(sOverridePkgName)) {
            return sOverridePkgName;
        }
        return context.getPackageName();
    }

    /**
     * -1 when the package info cannot be read.
     */
    public static int getPackageVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    public static String getPackageVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(getPackageName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getPackageInfo exception: " + e.getMessage());
            return null;
        }
    }
}
