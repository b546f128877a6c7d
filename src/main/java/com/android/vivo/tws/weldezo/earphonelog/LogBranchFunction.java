/*
 * A single Function class whose behaviour depends on kind. Kinds 0 and 1 are built around a shared
 * AtomicInteger: each adds its Integer result and asks LogUploadManager to upload on a worker, as
 * a user report, once the sum equals 2. Kind 2 is built around an ExportLogFunction. For a
 * non-empty code it records the code on the manager and the task, marks the task COLLECTING with a
 * notification, publishes the task and stores it in the manager's task map. In every case it then
 * hands the code to the export step. state is typed Object because it holds either the counter or
 * the next step, depending on kind.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import android.text.TextUtils;

import earphone.LogReportType;
import earphone.log.EarphoneLogTask;
import com.vivo.commonbase.log.bean.LogStage;
import logutil.TwsLogUtils;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public final class LogBranchFunction implements Function {

    /**
     * Kinds 0 and 1 count results. Any other value takes the log-code branch; the second
     * constructor sets 2.
     */
    public final int kind;
    public final Object state;
    public final LogUploadManager manager;
    public final EarphoneLogTask task;

    public LogBranchFunction(LogUploadManager manager, AtomicInteger current, EarphoneLogTask task, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.state = current;
        this.task = task;
    }

    // Kinds 0 and 1 count finished exports; once both have reported, the log is uploaded.
    private Object countAttachmentResult(Object value) {
        AtomicInteger current = (AtomicInteger) this.state;
        Integer result = (Integer) value;
        // Example: results 1 then 1 give totals 1 and 2, so the upload runs once. A sequence that
        // passes over 2, such as 1 then 2, never triggers it.
        int total = current.addAndGet(result);
        if (total == 2) {
            this.manager.uploadLogOnWorker(this.task.logCode, LogReportType.USER_REPORT.getValue(), true);
        }
        return null;
    }

    private Object countCacheLogResult(Object value) {
        AtomicInteger current = (AtomicInteger) this.state;
        Integer result = (Integer) value;
        // Same rule as the attachment count, applied to the same shared total.
        int total = current.addAndGet(result);
        if (total == 2) {
            this.manager.uploadLogOnWorker(this.task.logCode, LogReportType.USER_REPORT.getValue(), true);
        }
        return null;
    }

    private Object handleLogCode(Object value) {
        String logCode = (String) value;
        TwsLogUtils.logDebug("LogUploadManager", "logCode = " + logCode);
        if (!TextUtils.isEmpty(logCode)) {
            // These fields are filled before notifyLogStateChanged, so the published task already
            // carries the new code and stage.
            this.manager.currentLogCode = logCode;
            this.task.stage = LogStage.COLLECTING;
            this.task.logCode = logCode;
            this.task.showNotification = true;
            LogUploadManager.notifyLogStateChanged(this.task);
            // Keyed by code, so a later task with the same code replaces this one.
            manager.tasks.put(logCode, this.task);
        }
        ((ExportLogFunction) this.state).apply(logCode);
        return null;
    }

    @Override
    public final Object apply(Object obj) {
        // Any kind other than 0 or 1 takes the log-code branch, which requires state to hold an
        // ExportLogFunction.
        switch (this.kind) {
            case 0:
                return countAttachmentResult(obj);
            case 1:
                return countCacheLogResult(obj);
            default:
                return handleLogCode(obj);
        }
    }

    /**
     * Builds the kind-2 step and stores next in state for handleLogCode.
     */
    public LogBranchFunction(LogUploadManager manager, EarphoneLogTask task, ExportLogFunction next) {
        this.kind = 2;
        this.manager = manager;
        this.task = task;
        this.state = next;
    }
}
