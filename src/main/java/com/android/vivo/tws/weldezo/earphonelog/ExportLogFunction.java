/*
 * Export step that runs once a log code is known. An empty code is logged and the step stops
 * there. Otherwise a DispatchRunnable for the task is queued on TaskExecutor, logType is parsed as
 * a byte, and that value chooses which copies run. Value 1 copies attachments and exports the
 * earphone log. Value 2 copies attachments and the cached TWS log, each with a LogBranchFunction
 * counter, and the two counters share one AtomicInteger. Value 3 does both copies and the earphone
 * export, without counters.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import android.text.TextUtils;

import androidx.preference.LogJoiner;

import app.concurrent.TaskExecutor;
import app.jovi.FileUtils2;
import earphone.log.EarphoneLogTask;
import logutil.TwsLogUtils;
import app.home.presenter.DispatchRunnable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public final class ExportLogFunction implements Function {
    public final EarphoneLogTask task;
    public final LogUploadManager manager;

    public ExportLogFunction(LogUploadManager manager, EarphoneLogTask task) {
        this.manager = manager;
        this.task = task;
    }

    private Void apply(String logCode) {
        if (TextUtils.isEmpty(logCode)) {
            TwsLogUtils.logError("LogUploadManager", "exportPhoneAndEarphoneLog  logCode is null ");
            return null;
        }

        TaskExecutor.getInstance().execute(new DispatchRunnable(19, task));

        // Stays 0 when logType is empty or not a byte, for example "x" or "300", which is out of
        // byte range. Since 0 matches no case, only the closing log line runs.
        byte code = 0;
        String logType = this.task.logType;
        ArrayList<String> attachmentList = this.task.attachmentPathList;

        if (!TextUtils.isEmpty(logType)) {
            try {
                code = Byte.parseByte(logType);
            } catch (NumberFormatException e) {
            }
        }

        switch(code) {
            case 1:
                // Passing null means no callback is given, so this branch does not wait on the
                // copy.
                FileUtils2.copyImageOrVideoToAttachment(null, attachmentList, logCode);
                this.manager.exportEarphoneLog(logCode, this.task.discontentOtherDevices);
                break;
            case 2:
                // A single counter is shared by both copies. Each branch function adds its result,
                // and the upload runs when the sum reaches exactly 2.
                AtomicInteger mUploadSuccessCount = new AtomicInteger();
                // Uses task.logCode rather than the argument. When this step is reached through
                // LogBranchFunction, task.logCode has already been set to the same non-empty code.
                FileUtils2.copyImageOrVideoToAttachment(this.newAttachmentCounter(mUploadSuccessCount), attachmentList, this.task.logCode);
                FileUtils2.copyTwsCacheLogToPhoneLog(this.newCacheLogCounter(mUploadSuccessCount), FileUtils2.getTwsCacheLogPath(), this.task.logCode);
                break;
            case 3:
                FileUtils2.copyImageOrVideoToAttachment(null, attachmentList, logCode);
                FileUtils2.copyTwsCacheLogToPhoneLog(null, FileUtils2.getTwsCacheLogPath(), logCode);
                this.manager.exportEarphoneLog(logCode, this.task.discontentOtherDevices);
                break;
        }

        LogJoiner.l("exportEarphoneLog  logCode: ", logCode, "LogUploadManager");
        return null;
    }

    private Object handleCode(Object value) {
        String logCode = (String) value;
        return apply(logCode);
    }

    @Override
    public final Object apply(Object value) {
        return this.handleCode(value);
    }

    /**
     * Kind 0 adds the attachment copy's result to the shared count.
     */
    private Function newAttachmentCounter(AtomicInteger mUploadSuccessCount) {
        return new LogBranchFunction(this.manager, mUploadSuccessCount, this.task, 0);
    }

    /**
     * Kind 1 adds the cached-log copy's result to the same count.
     */
    private Function newCacheLogCounter(AtomicInteger mUploadSuccessCount) {
        return new LogBranchFunction(this.manager, mUploadSuccessCount, this.task, 1);
    }
}
