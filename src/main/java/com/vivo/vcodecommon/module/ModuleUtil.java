package com.vivo.vcodecommon.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.Manifest;
import android.os.Bundle;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.SystemUtil;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * The module an installed package declares in its meta-data; a package without the internet
     * permission is a no-net module. Null when the package declares none or is not installed.
     */
    public static ModuleInfo getModuleInfo(Context context, String pkgName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
            return toModuleInfo(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The no-net modules of all installed packages.
     */
    public static List<ModuleInfo> loadNoNetModuleList(Context context) {
        List<ModuleInfo> result = new ArrayList<>();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
        for (PackageInfo packageInfo : packages) {
            ModuleInfo moduleInfo = toModuleInfo(packageInfo);
            if (moduleInfo != null && moduleInfo.getType() == ModuleInfo.TYPE_NO_NET) {
                result.add(moduleInfo);
            }
        }
        return result;
    }

    private static ModuleInfo toModuleInfo(PackageInfo packageInfo) {
        ApplicationInfo info = packageInfo.applicationInfo;
        Bundle metaData = info == null ? null : info.metaData;
        Object value = metaData == null ? null : metaData.get(META_MODULE_ID);
        if (value == null) {
            return null;
        }
        boolean hasInternet = false;
        if (packageInfo.requestedPermissions != null) {
            for (String permission : packageInfo.requestedPermissions) {
                if (Manifest.permission.INTERNET.equals(permission)) {
                    hasInternet = true;
                    break;
                }
            }
        }
        return new ModuleInfo(String.valueOf(value), String.valueOf(packageInfo.versionCode), packageInfo.versionName,
                packageInfo.packageName, hasInternet ? ModuleInfo.TYPE_NET : ModuleInfo.TYPE_NO_NET);
    }

    /**
     * Init infos of system modules known only by id (the caller sets it); they carry the system's
     * software version.
     */
    public static ModuleInfo getKNInitModuleInfo() {
        return systemModuleInfo(ModuleInfo.TYPE_KERNEL);
    }

    public static ModuleInfo getNTInitModuleInfo() {
        return systemModuleInfo(ModuleInfo.TYPE_NATIVE);
    }

    public static ModuleInfo getFWInitModuleInfo() {
        return systemModuleInfo(ModuleInfo.TYPE_FRAMEWORK);
    }

    /**
     * An XR app's module reports over the network like an app module.
     */
    public static ModuleInfo getXRInitModuleInfo() {
        return systemModuleInfo(ModuleInfo.TYPE_NET);
    }

    private static ModuleInfo systemModuleInfo(int type) {
        String version = SystemUtil.getSoftwareVersion();
        return new ModuleInfo(null, version, version, null, type);
    }
}
