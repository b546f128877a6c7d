/*
 * Reads a boolean support flag from the meta-data of two installed packages once, when the
 * singleton is built, and caches the answers. The first flag needs only the first package to
 * declare support. The second needs both packages, so it can be true only when the first one is.
 */
package com.sp.sdk.silent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sp.sdk.SuperSdk;
import com.sp.sdk.log.SdkLog;

/**
 * 用于判断功能是否支持的辅助类
 */
public class SpSilentRebootHelper {

    public static class Instance {
        /**
         * Holder class: the instance, and with it the package lookups, is created on the first
         * getInstance call.
         */
        private static final SpSilentRebootHelper INSTANCE = new SpSilentRebootHelper();

        private Instance() {
        }
    }

    public static SpSilentRebootHelper getInstance() {
        return Instance.INSTANCE;
    }

    private final boolean mIsSpsSupportSdk;
    private final boolean mIsSystemSilentRebootEnableByRms;

    public SpSilentRebootHelper() {
        mIsSpsSupportSdk = isSupportByPackage("com.vivo.sps");
        mIsSystemSilentRebootEnableByRms =
                isSupportByPackage("com.vivo.sps") && isSupportByPackage("com.vivo.abe");
    }

    /**
     * 判断 sps 是否支持 sdk.
     * @return true 代表支持; false 代表不支持.
     */
    public boolean isSpsSupportSdk() {
        return mIsSpsSupportSdk;
    }

    /**
     * 是否系统和 sps 都支持通过 rms 模块静默重启.
     * @return true 代表都支持, false 代表至少一方不支持
     */
    public boolean isSystemSilentRebootEnableByRms() {
        return mIsSystemSilentRebootEnableByRms;
    }

    // 读取指定包 meta-data 中的静默重启支持标记
    private boolean isSupportByPackage(String packageName) {
        try {
            Context context = SuperSdk.getInstance().getModuleContext();
            if (context == null) {
                SdkLog.e("isSupportByPackage failed: context is null.");
                return false;
            }
            // A package that is not installed makes getApplicationInfo throw, and the catch below
            // turns that into false; a missing meta-data bundle or a missing key also give false.
            ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                return applicationInfo.metaData.getBoolean("version_for_rms_silent_reboot", false);
            }
        } catch (Exception e) {
            SdkLog.e("Get meta data failed: " + packageName, e);
        }
        return false;
    }
}
