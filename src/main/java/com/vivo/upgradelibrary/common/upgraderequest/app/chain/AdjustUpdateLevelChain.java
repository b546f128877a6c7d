/*
 * Renames the pending download and settles the update level before the update is acted on. check
 * first builds the file name from the host and target package names plus a .patch or .apk suffix.
 * Then, only when ExtendUtils reports the patch flag, it vets a level 10 update against power
 * mode, install permission, patch size and the active network. The outcome is written back into
 * appUpdateInfo.level: 10 is kept when the checks pass, 1 means downgraded, and -1 means rejected.
 * check returns true on every path, so callers learn the decision only from the level and filename
 * it leaves behind.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.HostVersionProvider;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.PatchSizeLimitTask;
import com.vivo.upgradelibrary.common.upgraderequest.RequestTask;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

public final class AdjustUpdateLevelChain implements UpgradeChain {
    @Override
    public final boolean check(AppUpdateInfo appUpdateInfo, RequestTask requestTask) {
        // The name is the target package, prefixed by the host package and an underscore when the
        // two differ. For host "a.b" updating "c.d" with a patch present, filename becomes
        // "a.b_c.d.patch"; for "a.b" updating itself without a patch, it becomes "a.b.apk".
        StringBuilder builder = new StringBuilder();
        HostVersionProvider hostVersionProvider = AppInfoHolder.instance;
        if (!hostVersionProvider.getPackageName().equals(appUpdateInfo.getPkgName())) {
            builder.append(hostVersionProvider.getPackageName());
            builder.append("_");
            builder.append(appUpdateInfo.getPkgName());
        } else {
            builder.append(appUpdateInfo.getPkgName());
        }
        Logger2.info("ExtendUtils", "adjustUpdateLevel original doDownload filename is " + appUpdateInfo.filename);
        if (!TextUtils.isEmpty(appUpdateInfo.patch)) {
            builder.append(".patch");
        } else {
            builder.append(".apk");
        }
        appUpdateInfo.filename = builder.toString();
        Logger2.info("ExtendUtils", "adjustUpdateLevel adjust doDownload filename is " + appUpdateInfo.filename);
        // Working copy of the level; every exit path writes it back into appUpdateInfo.level, so
        // the field is reassigned even when its value is unchanged.
        int level = appUpdateInfo.level;
        // Without the patch flag the level passes through untouched; with it, any level other than
        // 10 falls to -1 after the debug log at the end of the block.
        if (ExtendUtils.isPatchFlagSet()) {
            // leaving this block sets the level to -1
            rejected: {
                if (level == 10) {
                    BridgeConfig bridgeConfig = ModuleBridgeHolder.config;
                    // In low power mode a level 10 update is rejected unless a silent install
                    // config exists with condition false; a missing config also counts as
                    // rejection.
                    if (SystemUtils.isLowPowerMode(bridgeConfig.getContext())) {
                        AppUpdateInfo.SilentInstallConfig silentInstallConfig = appUpdateInfo.sic;
                        if (silentInstallConfig == null || silentInstallConfig.condition) {
                            Logger2.debug("ResponseChain", "adjustUpdateLevel check by push but is low power mode");
                            break rejected;
                        }
                    }
                    if (level == 10) {
                        // leaving this block sets the level to 1
                        downgrade: {
                            permissionChecked: {
                                // Updating a package other than the host needs INSTALL_PACKAGES
                                // granted to the host's own package, where 0 is
                                // PackageManager.PERMISSION_GRANTED; a lookup that throws is
                                // treated as not granted.
                                if (!hostVersionProvider.getPackageName().equals(appUpdateInfo.getPkgName())) {
                                    Context context = bridgeConfig.getContext();
                                    try {
                                        if (context.getPackageManager()
                                                .checkPermission("android.permission.INSTALL_PACKAGES",
                                                context.getPackageName()) == 0) {
                                            break permissionChecked;
                                        }
                                    } catch (Exception e) {
                                    }
                                    Logger2.debug("ExtendUtils", "adjustLightDownloadLevel has no install package permission");
                                    // Missing permission rejects the update when the patch flag is
                                    // set, and otherwise downgrades it to level 1.
                                    if (ExtendUtils.isPatchFlagSet()) {
                                        break rejected;
                                    }
                                    break downgrade;
                                }
                                // Updating the host itself relies on
                                // ExtendUtils.hasInstallPermission instead of the package manager
                                // check.
                                if (!ExtendUtils.hasInstallPermission(bridgeConfig.getContext())) {
                                    Logger2.debug("ExtendUtils", "adjustLightDownloadLevel has no silent permission");
                                    if (ExtendUtils.isPatchFlagSet()) {
                                        break rejected;
                                    }
                                    break downgrade;
                                }
                            }
                            // A patchSize of 10485760 or more queues a PatchSizeLimitTask on the
                            // thread pool and rejects; with the patch flag clear, control leaves
                            // the downgrade block and the level becomes 1.
                            if (appUpdateInfo.patchSize >= 10485760) {
                                Logger2.debug("ExtendUtils", "adjustLightDownloadLevel patchSize over limit");
                                ThreadPool.getExecutor().execute(new PatchSizeLimitTask());
                                if (ExtendUtils.isPatchFlagSet()) {
                                    break rejected;
                                }
                            } else {
                                // silentUpgradeNetConfig 0 allows any network, so level 10 is kept
                                // without looking at connectivity at all.
                                if (appUpdateInfo.silentUpgradeNetConfig == 0) {
                                    Logger2.debug("ExtendUtils", "adjustLightDownloadLevel netConfig is wifi and mobile");
                                    appUpdateInfo.level = level;
                                    return true;
                                }
                                Context context = bridgeConfig.getContext();
                                // Connection type of the active network, or -1 when there is no
                                // context, the service lookup throws, or the network is not
                                // connected.
                                int type;
                                if (context != null) {
                                    NetworkInfo activeNetworkInfo;
                                    try {
                                        activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                                                .getActiveNetworkInfo();
                                    } catch (Exception e) {
                                        Logger2.debug("NetWorkHelperUtils", "getConnectionInfo ", e);
                                        activeNetworkInfo = null;
                                    }
                                    if (activeNetworkInfo != null
                                            && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                                        type = activeNetworkInfo.getType();
                                    } else {
                                        type = -1;
                                    }
                                } else {
                                    type = -1;
                                }
                                // Type 1 is ConnectivityManager.TYPE_WIFI and 0 is TYPE_MOBILE.
                                // Wifi needs config 1, mobile needs config 2, and no connection
                                // (-1) passes with any non-zero config. So config 1 on wifi keeps
                                // level 10, config 2 on wifi is rejected, config 1 on mobile is
                                // rejected, and config 2 on mobile keeps level 10.
                                if (type == 1 && appUpdateInfo.silentUpgradeNetConfig != 1) {
                                    Logger2.debug("ExtendUtils", "adjustLightDownloadLevel netConfig is not wifi");
                                    if (ExtendUtils.isPatchFlagSet()) {
                                        bridgeConfig.getStatHelper().report("", appUpdateInfo, "network wifi not match", "");
                                    }
                                    if (ExtendUtils.isPatchFlagSet()) {
                                        break rejected;
                                    }
                                } else {
                                    if (type != 0 || appUpdateInfo.silentUpgradeNetConfig == 2) {
                                        appUpdateInfo.level = level;
                                        return true;
                                    }
                                    Logger2.debug("ExtendUtils", "adjustLightDownloadLevel netConfig is not mobile");
                                    if (ExtendUtils.isPatchFlagSet()) {
                                        bridgeConfig.getStatHelper().report("", appUpdateInfo, "network traffic not match", "");
                                    }
                                    if (ExtendUtils.isPatchFlagSet()) {
                                        break rejected;
                                    }
                                }
                            }
                        }
                        // Reached through break downgrade, or by falling out of the block when a
                        // rejecting check finds the patch flag clear.
                        level = 1;
                    }
                    appUpdateInfo.level = level;
                    return true;
                }
                Logger2.debug("ResponseChain", "adjustUpdateLevel check by push but level is not LEVEL_LIGHT_SILENT_UPGRADE");
            }
            // Reached from break rejected or when the level is not 10.
            level = -1;
        }
        // With the patch flag clear, the level is stored unchanged.
        appUpdateInfo.level = level;
        return true;
    }
}
