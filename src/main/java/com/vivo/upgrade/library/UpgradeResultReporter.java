/*
 * Checks whether the host app has been upgraded since the version code last stored in shared
 * preferences, and reports the result. It reads the stored version code and target version code
 * for the package and compares them with the installed version code. When the stored code is known
 * and lower, it reports an event if the installed version equals the target, deletes downloaded
 * package files, stores the new code and resets the silent-install error count. Otherwise it only
 * logs. VivoUpgradeClient.initSdk passes an instance to the reporter's reportUpgradeInfo.
 */
package com.vivo.upgrade.library;

import android.content.SharedPreferences;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.HostVersionProvider;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.sharedpreference.PreferenceHolder;
import com.vivo.upgradelibrary.common.sharedpreference.SharedPreferenceManager;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

/**
 * 上报结果
 */
public final class UpgradeResultReporter implements Runnable {

    @Override
    public final void run() {
        //获取前后版本信息
        HostVersionProvider appInfoHolder = AppInfoHolder.instance;
        String pkgName = appInfoHolder.getPackageName();
        // The keys include the package name, so each package keeps its own stored version and
        // target.
        String versionCodeKey = StringUtils2.buildKey("vivo_upgrade_version_code_", pkgName);
        String targetVersionCodeKey = StringUtils2.buildKey("vivo_upgrade_target_version_code_", pkgName);
        SharedPreferenceManager instance = PreferenceHolder.instance;
        SharedPreferences preferences = instance.preferences;
        // -1 covers both missing preferences and a missing key. The success branch below needs a
        // known old version, so a first run with nothing stored never reports.
        int oldVersion = preferences == null ? -1 : preferences.getInt(versionCodeKey, -1);
        SharedPreferences targetPreferences = instance.preferences;
        int targetVersion = targetPreferences == null ? -1 : targetPreferences.getInt(targetVersionCodeKey, -1);
        // The version code is narrowed to int. For example, stored 100, installed 105 and target
        // 105 reports the event, deletes the files and stores 105. Stored 100, installed 105 and
        // target 110 skips the event but still deletes the files and stores 105.
        int newVersion = (int) appInfoHolder.getVersionCode();
        Logger2.debug(VivoUpgradeClient.TAG, "old version: " + oldVersion + " , new version: " + newVersion + " target version: " + targetVersion);
        //如果新版本大于旧版本则说明更新成功，上报结果
        if (-1 != oldVersion && oldVersion < newVersion) {
            Logger2.debug(VivoUpgradeClient.TAG, "do report : ORIGIN_CODE_UPDATE_SUCCESS");
            // The event is sent only when the app reached exactly the target version. It carries
            // the package name, the target as a string, and the stored setup-way value, or "" when
            // there are no preferences or no value.
            if (newVersion == targetVersion) {
                Logger2.debug(VivoUpgradeClient.TAG, "upgrade success from sdk");
                ModuleBridgeHolder.config.getReporter().reportEvent(appInfoHolder.getPackageName(), Integer.toString(targetVersion),
                        instance.preferences != null ? instance.preferences.getString("vivo_upgrade_setup_way", "") : "");
            }
            // 删除安装包
            PathManager contextHolder = ContextHolder.instance;

            // These are three candidate locations of the downloaded package: external storage, the
            // app's files directory, and the path from getApkPath with false. All three are passed
            // to deleteFile.
            String oldApkPath = PathManager.getExternalDir() + "/Download/upgrade/" + pkgName + ".apk";
            String apkPath = contextHolder.context.getFilesDir()+ "/Download/upgrade/" + pkgName + ".apk";
            String apkPath2 = contextHolder.getApkPath(pkgName, false);
            contextHolder.deleteFile(apkPath2);
            contextHolder.deleteFile(oldApkPath);
            contextHolder.deleteFile(apkPath);
            //更新本地版本号为新的版本号
            instance.preferences.edit().putInt(versionCodeKey, newVersion).commit();
            //将本地静默重试安装错误次数置为0
            instance.preferences.edit().putInt("vivo_upgrade_install_error_times", 0).commit();
            Logger2.debug(VivoUpgradeClient.TAG, "old version: " + oldVersion + " new version: " + newVersion + " update success ");
        } else {
            Logger2.debug(VivoUpgradeClient.TAG, "do not report : ORIGIN_CODE_UPDATE_SUCCESS");
        }

    }

}
