/*
 * Handles the query response when no UI takes part, turning its stat into a result callback on the
 * RequestTask and an event report. check first stores the info in AppQueryManager.infos under the
 * package name, replacing any earlier entry. Stat 200 calls back result 2 and reports event "139".
 * Stat 210 inspects any already downloaded APK, chooses result 0, 7 or 8, and reports event "10";
 * any other stat calls back result 3. Afterwards, with the patch flag set, a stat 210 update at
 * level 10 starts its download right away, and check returns true on every path.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.sharedpreference.PreferenceHolder;
import com.vivo.upgradelibrary.common.sharedpreference.SharedPreferenceManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeManagerHolder;
import com.vivo.upgradelibrary.common.upgraderequest.RequestTask;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppQueryManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppQueryManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashMap;

public final class NoUiCallBackChain implements UpgradeChain {
    @Override
    public final boolean check(AppUpdateInfo appUpdateInfo, RequestTask requestTask) {
        Logger2.info("NoUiCallBackChain", "NoUiCallBackChain work");
        Logger2.info("NoUiCallBackChain", "doBeforeUpdate");
        AppQueryManager appQueryManager = AppQueryManager.instance;
        String pkgName = appUpdateInfo.getPkgName();
        appQueryManager.infos.put(pkgName, appUpdateInfo);
        int stat = appUpdateInfo.stat;
        // Reason code for the event "10" report, equal to the result passed to the callback; it
        // stays 0 on the empty md5 path.
        int i = 0;
        if (stat == 200) {
            Logger2.info("NoUiCallBackChain", "now LATEST_VERSION , unRegisterAllSilentTiming ");
            requestTask.callResultToCaller(2, appUpdateInfo, 4);
            HashMap hashMap = new HashMap();
            hashMap.put("download_url", appUpdateInfo.durl);
            hashMap.put("downloadFileSize", String.valueOf(appUpdateInfo.size));
            hashMap.put("requestTime", String.valueOf(appUpdateInfo.requestTime));
            hashMap.put("reasonCode", String.valueOf(2));
            // Event "139" carries reason code 2 with the download URL, size and request time,
            // alongside version code, level, upgrade type and original level.
            ModuleBridgeHolder.config.getReporter().reportEventWithExtras(appUpdateInfo.getPkgName(), "139", String.valueOf(appUpdateInfo.vercode), String.valueOf(appUpdateInfo.level), ExtendUtils.getUpgradeType(appUpdateInfo), String.valueOf(appUpdateInfo.originalLevel), hashMap);
        } else if (stat == 210) {
            PathManager pathManager = ContextHolder.instance;
            int md5VerifyResult;
            // md5VerifyResult is -1 when no APK file exists, 1 when getFileMd5 yields null or
            // empty, and 0 otherwise; the first two cases both call back result 0.
            if (pathManager.exists(pathManager.getApkFile(appUpdateInfo.getPkgName(), false))) {
                if (TextUtils.isEmpty(PathManager.getFileMd5(appUpdateInfo, pathManager.getApkFile(appUpdateInfo.getPkgName(), false)))) {
                    requestTask.callResultToCaller(0, appUpdateInfo, 4);
                    md5VerifyResult = 1;
                } else {
                    String apkPkgName = appUpdateInfo.getPkgName();
                    SharedPreferenceManager preferenceManager = PreferenceHolder.instance;
                    SharedPreferences preferences = preferenceManager.preferences;
                    // 0: error apk deleted, 1: not installed yet, 2: too many install errors
                    int installState;
                    // A missing or false clicked flag means no install was attempted. The flag is
                    // written as false and the APK is kept, giving result 7.
                    if (preferences == null || !preferences.getBoolean("vivo_upgrade_have_click_installed", false)) {
                        SharedPreferences.Editor editor = preferenceManager.preferences.edit();
                        editor.putBoolean("vivo_upgrade_have_click_installed", false);
                        editor.commit();
                        installState = 1;
                    } else {
                        SharedPreferences currentPreferences = preferenceManager.preferences;
                        int errorTimes;
                        if (currentPreferences == null) {
                            errorTimes = 0;
                        } else {
                            errorTimes = currentPreferences.getInt("vivo_upgrade_install_error_times", 0);
                        }
                        // The stored count is incremented before the limit test. A stored 2
                        // becomes 3 and the APK is still deleted, while a stored 3 becomes 4 and
                        // gives result 8 without deleting. The count is not reset in this method.
                        int newErrorTimes = errorTimes + 1;
                        SharedPreferences.Editor editor = preferenceManager.preferences.edit();
                        editor.putInt("vivo_upgrade_install_error_times", newErrorTimes);
                        editor.commit();
                        if (errorTimes >= 0 && errorTimes < 3) {
                            pathManager.deleteFile(pathManager.getApkFile(apkPkgName, false));
                            Logger2.info("NoUiCallBackChain", "error apk delete success");
                            // Clearing the clicked flag sends the next stat 210 response down the
                            // not-installed branch until the flag is set true again.
                            SharedPreferences.Editor editor2 = preferenceManager.preferences.edit();
                            editor2.putBoolean("vivo_upgrade_have_click_installed", false);
                            editor2.commit();
                            installState = 0;
                        } else {
                            installState = 2;
                        }
                    }
                    if (installState == 0) {
                        requestTask.callResultToCaller(0, appUpdateInfo, 4);
                        i = 0;
                    } else if (1 == installState) {
                        Logger2.info("NoUiCallBackChain", "apk already downloaded, md5 match.");
                        i = 7;
                        requestTask.callResultToCaller(7, appUpdateInfo, 4);
                    } else if (2 == installState) {
                        Logger2.info("NoUiCallBackChain", "silent install , delete error apk over max number.");
                        i = 8;
                        requestTask.callResultToCaller(8, appUpdateInfo, 4);
                    } else {
                        i = -1;
                    }
                    md5VerifyResult = 0;
                }
            } else {
                requestTask.callResultToCaller(0, appUpdateInfo, 4);
                i = 0;
                md5VerifyResult = -1;
            }
            // Event "10" carries the reason code, the md5 result and the patch version along with
            // the download URL, size and request time.
            HashMap hashMap2 = new HashMap();
            hashMap2.put("download_url", appUpdateInfo.durl);
            hashMap2.put("downloadFileSize", String.valueOf(appUpdateInfo.size));
            hashMap2.put("requestTime", String.valueOf(appUpdateInfo.requestTime));
            hashMap2.put("reasonCode", String.valueOf(i));
            hashMap2.put("md5VerifyResult", String.valueOf(md5VerifyResult));
            hashMap2.put("d_param4", appUpdateInfo.getPatchVersion());
            ModuleBridgeHolder.config.getReporter().reportEventWithExtras(appUpdateInfo.getPkgName(), "10", String.valueOf(appUpdateInfo.vercode), String.valueOf(appUpdateInfo.level), ExtendUtils.getUpgradeType(appUpdateInfo), String.valueOf(appUpdateInfo.originalLevel), hashMap2);
        } else {
            requestTask.callResultToCaller(3, appUpdateInfo, 4);
        }
        // The download starts through UpgradeManagerHolder with a null second argument and flags
        // true, false, only after the callback above has been made.
        if (ExtendUtils.isPatchFlagSet() && appUpdateInfo.stat == 210 && appUpdateInfo.level == 10) {
            Logger2.debug("NoUiCallBackChain", "push to download");
            UpgradeManagerHolder.instance.doDownloadProgress(appUpdateInfo.getPkgName(), null, true, false);
        }
        return true;
    }
}
