/*
 * ReportImpl schedules this Runnable 30 seconds ahead when no connected network is found. When it
 * runs, it sends the stored report if the report switch is on and the code is non-empty, building
 * the parameters with SelfReportImpl.buildReportParams.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeSwitches;

import java.util.HashMap;
import java.util.Map;

public final class SelfReportTask implements Runnable {
    public final SelfReportImpl sender;
    public final String reportCode;
    public final String requestId;
    public final String versionCode;
    public final String level;
    public final String md5;
    public final String originalLevel;
    public final Map params;

    /**
     * Takes the report code before the request id, the reverse of SelfReportImpl.report, and keeps
     * the fifth string in md5; ReportImpl passes the upgrade type there.
     */
    public SelfReportTask(SelfReportImpl selfReportImpl, String str, String str2, String str3, String str4, String str5, String str6, HashMap map) {
        this.sender = selfReportImpl;
        this.reportCode = str;
        this.requestId = str2;
        this.versionCode = str3;
        this.level = str4;
        this.md5 = str5;
        this.originalLevel = str6;
        this.params = map;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The switch is read again at run time, so a report queued while reporting was enabled is
        // dropped if reporting was switched off in the meantime.
        if (UpgradeSwitches.enabled && !TextUtils.isEmpty(this.reportCode)) {
            if (!this.sender.schedulerStarted) {
                this.sender.schedulerStarted = true;
            }
            SelfReportImpl selfReportImpl = this.sender;
            String str = this.reportCode;
            SelfReportImpl.doHttpRequest(selfReportImpl, str, SelfReportImpl.buildReportParams(selfReportImpl, this.requestId, str, this.versionCode, this.level, this.md5, this.originalLevel, this.params));
        }
    }
}
