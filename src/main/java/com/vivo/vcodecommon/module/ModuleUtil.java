package com.vivo.vcodecommon.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vivo.vcode.bean.ModuleInfo;

/**
 * The app's own module: its id comes from the application meta-data "vcode.module_id" in the
 * manifest, its version and package from the package info.
 */
public final class ModuleUtil {
    private static final String META_MODULE_ID = "vcode.module_id";

    private ModuleUtil() {
    }

    /**
     * Null when the manifest declares no module id.
     */
    public static String getMyModuleId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(META_MODULE_ID);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static ModuleInfo getMyModuleInfo(Context context) {
        String moduleId = getMyModuleId(context);
        if (moduleId == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new ModuleInfo(moduleId, String.valueOf(packageInfo.versionCode), packageInfo.versionName,
                    context.getPackageName(), ModuleInfo.TYPE_NET);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
