package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.report.UpgradeReporter;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Reports the outcome of an upgrade query step through the configured reporter.
 */
public class QueryStatHelper {
    public void report(String eventId, AppUpdateInfo updateInfo, String result, String percent) {
        UpgradeReporter reporter = ModuleBridgeHolder.config.getReporter();
        if (reporter != null) {
            reporter.reportEventWithResult(eventId, updateInfo, result, percent);
        }
    }
}
