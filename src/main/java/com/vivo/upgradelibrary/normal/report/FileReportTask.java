/*
 * Collects facts about a downloaded file and the update it belongs to, then sends them as a report
 * with code 13 through the reporter's SelfReportImpl. ReportImpl runs it on the thread pool after
 * a successful download, and only with a non-null AppUpdateInfo.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.util.HashMap;

public final class FileReportTask implements Runnable {
    public final String downloadFrom;
    public final String filePath;
    public final AppUpdateInfo updateInfo;
    public final ReportImpl reporter;

    public FileReportTask(ReportImpl reporter, String str, String str2, AppUpdateInfo appUpdateInfo) {
        this.reporter = reporter;
        this.filePath = str;
        this.downloadFrom = str2;
        this.updateInfo = appUpdateInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        HashMap hashMap = new HashMap();
        PathManager pathManager = ContextHolder.instance;
        // The path is resolved through the PathManager held by ContextHolder. A missing file still
        // yields a File whose lastModified and length read as 0.
        File file = new File(pathManager.getPath(this.filePath, false));
        hashMap.put("downloadFrom", this.downloadFrom);
        hashMap.put("requestTime", String.valueOf(this.updateInfo.requestTime));
        // md5VerifyResult is -1 when the file is absent, 1 when checkMd5 returns an empty string,
        // and 0 when it returns any text.
        hashMap.put("md5VerifyResult", String.valueOf(file.exists() ? TextUtils.isEmpty(PathManager.checkMd5(this.updateInfo, pathManager.getPath(this.filePath, false))) ? 1 : 0 : -1));
        hashMap.put("fileModifyTime", String.valueOf(file.lastModified()));
        hashMap.put("fileSize", String.valueOf(file.length()));
        hashMap.put("redirectUrl", this.updateInfo.redirectUrl);
        hashMap.put("download_url", this.updateInfo.durl);
        hashMap.put("d_param4", String.valueOf(this.updateInfo.truncateTime));
        hashMap.put("patch_type", this.updateInfo.getPatchVersion());
        SelfReportImpl selfReportImpl = this.reporter.sender;
        String str = this.filePath;
        AppUpdateInfo appUpdateInfo = this.updateInfo;
        String strValueOf = appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.vercode);
        AppUpdateInfo appUpdateInfo2 = this.updateInfo;
        AppUpdateInfo appUpdateInfo3 = this.updateInfo;
        // The key filePath goes first and the code 13 second. Versions and levels become -1
        // strings only for a null update info.
        selfReportImpl.report(str, "13", strValueOf, appUpdateInfo2 == null ? "-1" : String.valueOf(appUpdateInfo2.level), ExtendUtils.getUpgradeType(this.updateInfo), appUpdateInfo3 == null ? "-1" : String.valueOf(appUpdateInfo3.originalLevel), hashMap);
    }
}
