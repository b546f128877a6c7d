/*
 * Implements the upgrade reporter by turning each event into a call to one shared SelfReportImpl.
 * Each call carries a fixed event code, the target key, the version, level, upgrade type and
 * original level strings, and a map of extra fields. A missing AppUpdateInfo turns the numeric
 * fields into "-1". Download failures and result events check for a connected network first;
 * without one they queue a SelfReportTask on the sender's scheduler for 30 seconds later.
 * Successful downloads hand off to FileReportTask on the thread pool, and reportUpgradeInfo runs a
 * caller-supplied reporter on the scheduler.
 */
package com.vivo.upgradelibrary.normal.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeSwitches;
import com.vivo.upgradelibrary.common.bean.FileInfo;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.network.BaseRequest;
import com.vivo.upgradelibrary.common.patch.PatchInfoHolder;
import com.vivo.upgradelibrary.common.report.UpgradeReporter;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppQueryManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;
import com.vivo.upgrade.library.UpgradeResultReporter;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class ReportImpl implements UpgradeReporter {
    /**
     * Single sender for every report; it also owns the scheduler used for delayed reports.
     */
    public final SelfReportImpl sender = new SelfReportImpl();

    @Override // com.vivo.upgradelibrary.common.report.UpgradeReporter
    public void reportEventWithResult(String str, AppUpdateInfo appUpdateInfo, String str2, String str3) {
        HashMap map = new HashMap();
        map.put("failed_type", String.valueOf(3));
        map.put("reason", str2);
        map.put("request_url", str3);
        // Bit 2 of the flag picks the value. A flag of 3 gives 3 & 2 = 2 and sends the patch
        // version keys; a flag of 1 sends "0".
        map.put("d_param4", (BaseRequest.sFlagLocal.get().intValue() & 2) == 2 ? PatchInfoHolder.instance.getVersionKeys() : "0");
        Context context = ModuleBridgeHolder.config.getContext();
        // Without a context the network cannot be checked, so the event falls through to the
        // delayed path.
        if (context != null) {
            NetworkInfo activeNetworkInfo;
            try {
                // Any exception while reading the network state is logged and treated as no
                // network.
                activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            } catch (Exception e) {
                Logger2.logThrowable("NetWorkHelperUtils", "getConnectionInfo ", e);
                activeNetworkInfo = null;
            }
            // A network counts only when it is connected and its type is not -1, which is
            // ConnectivityManager.TYPE_NONE.
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED && activeNetworkInfo.getType() != -1) {
                this.sender.report(str, "105", appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.vercode), appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.level), ExtendUtils.getUpgradeType(appUpdateInfo), appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.originalLevel), map);
                return;
            }
        }
        // no usable network: retry the report later
        SelfReportImpl selfReportImpl = this.sender;
        String strValueOf = appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.vercode);
        String strValueOf2 = appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.level);
        String upgradeType = ExtendUtils.getUpgradeType(appUpdateInfo);
        String strValueOf3 = appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.originalLevel);
        if (!TextUtils.isEmpty("105")) {
            Logger2.debug("SelfReportImpl", "report origin:105");
            // SelfReportTask takes the code before the key, the reverse of report, and stores the
            // upgrade type in its md5 field.
            SelfReportTask selfReportTask = new SelfReportTask(selfReportImpl, "105", str, strValueOf, strValueOf2, upgradeType, strValueOf3, map);
            // With reporting switched off the task is built but never scheduled, so the event is
            // dropped.
            if (UpgradeSwitches.enabled) {
                selfReportImpl.startScheduler();
                // One attempt after 30 seconds; the task does not check the network again before
                // sending.
                selfReportImpl.scheduler.schedule(selfReportTask, 30L, TimeUnit.SECONDS);
            }
        }
    }

    @Override // com.vivo.upgradelibrary.common.report.UpgradeReporter
    public void reportError(String str, String str2, String str3) {
        // The key selects cached update info. When none is cached, the version and level fields
        // are sent as "-1".
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) AppQueryManager.instance.infos.get(str);
        // Error code "0" maps to upgrade type "1"; any other code, including null, maps to "2".
        String str4 = "0".equals(str2) ? "1" : "2";
        HashMap map = new HashMap();
        map.put("d_param2", str3);
        map.put("d_param4", str2);
        this.sender.report(str, "138", appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.vercode), appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.level), str4, appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.originalLevel), map);
    }

    @Override // com.vivo.upgradelibrary.common.report.UpgradeReporter
    public void reportDownloadEvent(String str, AppUpdateInfo appUpdateInfo, boolean isSuccess, String str2, String str3, String str4) {
        // Success without update info sends nothing, since FileReportTask reads its fields.
        if (isSuccess) {
            if (appUpdateInfo == null) {
                return;
            }
            // File inspection and the md5 check run on the thread pool, off the caller's thread.
            ThreadPool.getExecutor().execute(new FileReportTask(this, str, str4, appUpdateInfo));
            return;
        }
        HashMap map = new HashMap();
        map.put("failed_type", str2);
        map.put("reason", str3);
        // Empty strings, not "-1", stand in for the URL and patch type when update info is
        // missing.
        map.put("download_url", appUpdateInfo == null ? "" : appUpdateInfo.durl);
        map.put("patch_type", appUpdateInfo == null ? "" : appUpdateInfo.getPatchVersion());
        Context context = ModuleBridgeHolder.config.getContext();
        if (context != null) {
            NetworkInfo activeNetworkInfo;
            try {
                activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            } catch (Exception e) {
                Logger2.logThrowable("NetWorkHelperUtils", "getConnectionInfo ", e);
                activeNetworkInfo = null;
            }
            // Same connectivity test as reportEventWithResult, but the failure is reported with
            // code 106.
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED && activeNetworkInfo.getType() != -1) {
                this.sender.report(str, "106", appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.vercode), appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.level), ExtendUtils.getUpgradeType(appUpdateInfo), appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.originalLevel), map);
                return;
            }
        }
        // no usable network: retry the report later
        SelfReportImpl selfReportImpl = this.sender;
        String strValueOf = appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.vercode);
        String strValueOf2 = appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.level);
        String upgradeType = ExtendUtils.getUpgradeType(appUpdateInfo);
        String strValueOf3 = appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.originalLevel);
        if (!TextUtils.isEmpty("106")) {
            Logger2.debug("SelfReportImpl", "report origin:106");
            SelfReportTask selfReportTask = new SelfReportTask(selfReportImpl, "106", str, strValueOf, strValueOf2, upgradeType, strValueOf3, map);
            if (UpgradeSwitches.enabled) {
                selfReportImpl.startScheduler();
                selfReportImpl.scheduler.schedule(selfReportTask, 30L, TimeUnit.SECONDS);
            }
        }
    }

    @Override // com.vivo.upgradelibrary.common.report.UpgradeReporter
    public void reportEvent(String str, String str2, String str3) {
        HashMap map = new HashMap();
        map.put("d_param1", str3);
        // The second argument is sent as the version. Level and original level are "-1" and the
        // upgrade type is empty.
        this.sender.report(str, "14", str2, String.valueOf(-1), "", String.valueOf(-1), map);
    }

    @Override // com.vivo.upgradelibrary.common.report.UpgradeReporter
    public void reportUpdateInfo(String str, AppUpdateInfo appUpdateInfo) {
        // Without update info nothing is reported.
        if (appUpdateInfo == null) {
            return;
        }
        HashMap map = new HashMap();
        map.put("allowSiUpdate", Integer.toString(appUpdateInfo.allowSiUpdate));
        this.sender.report(str, "134", String.valueOf(appUpdateInfo.vercode), String.valueOf(appUpdateInfo.level), ExtendUtils.getUpgradeType(appUpdateInfo), String.valueOf(appUpdateInfo.originalLevel), map);
    }

    @Override // com.vivo.upgradelibrary.common.report.UpgradeReporter
    public void reportUpdateInfoWithCode(String str, AppUpdateInfo appUpdateInfo, String str2) {
        HashMap map = new HashMap();
        map.put("failed_type", str2);
        map.put("reason", "");
        this.sender.report(str, "107", appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.vercode), appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.level), ExtendUtils.getUpgradeType(appUpdateInfo), appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.originalLevel), map);
    }

    @Override // com.vivo.upgradelibrary.common.report.UpgradeReporter
    public void reportTimedEvent(String str, AppUpdateInfo appUpdateInfo, String str2, long patchTime) {
        HashMap map = new HashMap();
        map.put("d_param1", str2);
        if (appUpdateInfo != null) {
            map.put("patch_type", appUpdateInfo.getPatchVersion());
        }
        // patch_type is added only when there is update info; patch_time is always sent, in
        // whatever units the caller passed.
        map.put("patch_time", String.valueOf(patchTime));
        this.sender.report(str, "137", appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.vercode), appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.level), ExtendUtils.getUpgradeType(appUpdateInfo), appUpdateInfo == null ? "-1" : String.valueOf(appUpdateInfo.originalLevel), map);
    }

    @Override // com.vivo.upgradelibrary.common.report.UpgradeReporter
    public void reportUpgradeParams(String str, String str2, FileInfo fileInfo) {
        HashMap map = new HashMap();
        map.put("d_param1", str2);
        // fileInfo must be non-null because its version is read directly. Level 10 and upgrade
        // type "2" are fixed.
        this.sender.report(str, "201", fileInfo.version, String.valueOf(10), "2", String.valueOf(10), map);
    }

    @Override // com.vivo.upgradelibrary.common.report.UpgradeReporter
    public void reportDuration(String str, long duration) {
        long currentTimeMillis = System.currentTimeMillis();
        HashMap map = new HashMap();
        map.put("d_param1", String.valueOf(currentTimeMillis));
        // The duration travels in the version slot, with the send time in milliseconds as
        // d_param1.
        this.sender.report(str, "202", String.valueOf(duration), "", "", "", map);
    }

    @Override // com.vivo.upgradelibrary.common.report.UpgradeReporter
    public void reportEventWithExtras(String str, String str2, String str3, String str4, String str5, String str6, HashMap map) {
        // Passes all arguments through unchanged, so the caller chooses the code and every field.
        this.sender.report(str, str2, str3, str4, str5, str6, map);
    }

    public void logReportClosed() {
        // Only logs; it does not stop any report.
        if (!UpgradeSwitches.enabled) {
            Logger2.info("ReportBase", "it's close report");
        }
    }

    @Override // com.vivo.upgradelibrary.common.report.UpgradeReporter
    public void reportUpgradeInfo(UpgradeResultReporter upgradeResultReporter) {
        ReportSchedulerBase reportScheduler = this.sender;
        // The caller's reporter is dropped when reporting is off. Otherwise it runs on the
        // scheduler without delay, and the executor is created on first use.
        if (!UpgradeSwitches.enabled) {
            return;
        }
        reportScheduler.startScheduler();
        reportScheduler.scheduler.execute(upgradeResultReporter);
    }
}
