/*
 * Validates the push data carried with an update before the chain goes on. Both a parsed push
 * message map and a response's push info are turned into a FileInfo and judged by isPushInfoValid.
 * That test needs all four fields non-empty, the name "appup_urgent", the md5 field equal to the
 * host version code as text, and the path equal to the host package name. check runs the test only
 * for light upgrade requests (bit 16 of the thread-local flags); on failure it reports "push info
 * error" and returns false, and other requests always pass.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.bean.FileInfo;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.HostVersionProvider;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.network.BaseRequest;
import com.vivo.upgradelibrary.common.upgraderequest.RequestTask;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashMap;

public final class CheckPushMsgChain implements UpgradeChain {
    public static boolean isPushInfoValid(FileInfo fileInfo) {
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.name) || TextUtils.isEmpty(fileInfo.path) || TextUtils.isEmpty(fileInfo.md5) || TextUtils.isEmpty(fileInfo.version)) {
            Logger2.warn("CheckPushMsgChain", "push params error!!!");
            return false;
        } else if ("appup_urgent".equals(fileInfo.name)) {
            HostVersionProvider hostVersionProvider = AppInfoHolder.instance;
            String valueOf = String.valueOf(hostVersionProvider.getVersionCode());
            String packageName = hostVersionProvider.getPackageName();
            // For a host at version code 120 in package "a.b", the push must carry "120" in md5
            // and "a.b" in path. Any name other than "appup_urgent" fails as a type error.
            if (!valueOf.equals(fileInfo.md5) || !packageName.equals(fileInfo.path)) {
                Logger2.warn("CheckPushMsgChain", "push pkg info error!!!");
                return false;
            }
            return true;
        } else {
            Logger2.warn("CheckPushMsgChain", "push type error!!!");
            return false;
        }
    }

    /**
     * Checks a parsed push message (see AppChainManager.parsePushMsg), whose keys are the
     * FileInfo field names.
     */
    public static boolean isPushMsgValid(HashMap<String, String> msg) {
        // A null map is invalid, and missing keys leave fields null, which isPushInfoValid
        // rejects.
        if (msg == null) {
            return false;
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.name = msg.get("name");
        fileInfo.path = msg.get("path");
        fileInfo.md5 = msg.get("md5");
        fileInfo.version = msg.get("version");
        return isPushInfoValid(fileInfo);
    }

    /**
     * The push info of a response as FileInfo: the type as name, the package of the update as
     * path, the message version as md5 and the message time as version.
     */
    private static FileInfo toFileInfo(AppUpdateInfo appUpdateInfo) {
        // Without push info the result is null, which isPushInfoValid rejects, so check fails for
        // light requests.
        if (appUpdateInfo.mPushUpdateInfo == null) {
            return null;
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.name = appUpdateInfo.mPushUpdateInfo.msgType;
        fileInfo.path = appUpdateInfo.getPkgName();
        fileInfo.md5 = appUpdateInfo.mPushUpdateInfo.msgVersion;
        fileInfo.version = appUpdateInfo.mPushUpdateInfo.msgTime;
        return fileInfo;
    }

    @Override
    public final boolean check(AppUpdateInfo appUpdateInfo, RequestTask task) {
        if ((BaseRequest.sFlagLocal.get().intValue() & 16) == 16 && !isPushInfoValid(toFileInfo(appUpdateInfo))) {
            ModuleBridgeHolder.config.getStatHelper().report("", appUpdateInfo, "push info error", "");
            return false;
        }
        return true;
    }
}
