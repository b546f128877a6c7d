/*
 * Forwards upload and compression progress for one named log to the manager's task record and,
 * when the task asks for it, to a silent progress notification. Each method first applies the same
 * gate: the request must be a user report request, and either it comes from the user or the
 * manager reports a supported version. Progress callbacks update the task's stage and percentage,
 * then notify state listeners. onUploadFinished clears the pending flags on success and reports
 * the final result.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import base.AppContextHolder;
import earphone.log.EarphoneLogTask;
import com.vivo.commonbase.log.bean.LogStage;
import logutil.TwsLogUtils;
import earphone.LogNotificationHelper;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadProgressListener {
    public final String logName;
    public final LogUploadManager manager;
    /**
     * Besides opening the gate on its own, this flag picks which title string the notification
     * uses.
     */
    public final boolean requestFromUser;
    public final int requestType;

    public UploadProgressListener(LogUploadManager logUploadManager, String logName, int requestType, boolean requestFromUser) {
        this.manager = logUploadManager;
        this.requestType = requestType;
        this.logName = logName;
        this.requestFromUser = requestFromUser;
    }

    public void onProgress(long uploadedBytes, long totalBytes) {
        LogUploadManager logUploadManager = this.manager;
        int type = this.requestType;
        String name = this.logName;
        if (LogUploadManager.isUserReportRequest(logUploadManager, type, name) && (this.requestFromUser || this.manager.isVersionSupported())) {
            // Percentage of the byte counts, e.g. 512 of 2048 gives 25. With totalBytes 0 the
            // float ratio is infinite or NaN, which the int cast turns into Integer.MAX_VALUE or
            // 0.
            int progress = (int) (((((float) uploadedBytes) / ((float) totalBytes)) * 100.0f) + 0.0f);
            LogUploadManager uploadManager = this.manager;
            boolean fromUser = this.requestFromUser;
            // Tasks are looked up by log name; a missing task skips both the notification and the
            // state update.
            EarphoneLogTask logTask = (EarphoneLogTask) uploadManager.tasks.get(name);
            if (logTask != null) {
                if (logTask.showNotification) {
                    LogNotificationHelper.getInstance();
                    TwsLogUtils.logInfo("LogNotificationHelper", "showEarbudLogUploadNotification, progress: " + progress);
                    String title = AppContextHolder.context.getApplicationContext().getString(fromUser ? 2131821835 : 2131821180);
                    // The notification never shows more than 100 percent
                    int shownProgress;
                    if (progress > 100) {
                        shownProgress = 100;
                    } else {
                        shownProgress = progress;
                    }
                    String message = AppContextHolder.context.getApplicationContext().getString(2131820653, Integer.valueOf(shownProgress));
                    // Without a running service the notification is skipped, but the task state
                    // below is still updated.
                    VivoAdapterService service = VivoAdapterService.getInstance();
                    if (service != null) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("title", title);
                        map.put("message", message);
                        map.put("auto_cancel", Boolean.FALSE);
                        map.put("content_intent", LogNotificationHelper.getLogPendingIntent(name, fromUser));
                        map.put("max_progress", 100);
                        map.put("progress", shownProgress);
                        // Posts on the same channel and with the same id as onLogCompressProgress.
                        service.twsNotificationManager.show("com.vivo.tws.notification.silent", 214, map);
                    }
                }
                // The stored progress is the unclamped value, so it can exceed 100 where the
                // notification shows 100.
                logTask.stage = LogStage.UPLOADING;
                logTask.progress = progress;
                // Called after stage and progress are both set, so the change notice carries the
                // new values.
                LogUploadManager.notifyLogStateChanged(logTask);
                return;
            }
            TwsLogUtils.logError("LogUploadManager", "notifyLogUploadProgress, task not exists !");
        }
    }

    /**
     * Compression progress of the log zip, under the same gate as onProgress. The notification
     * says compressing instead of uploading, and the task moves to the compressing stage.
     */
    public void onLogCompressProgress(long compressedBytes, long totalBytes) {
        LogUploadManager logUploadManager = this.manager;
        String name = this.logName;
        if (LogUploadManager.isUserReportRequest(logUploadManager, this.requestType, name) && (this.requestFromUser || logUploadManager.isVersionSupported())) {
            // Same percentage rule as in onProgress, e.g. 300 of 1200 compressed bytes gives 25.
            int progress = (int) (((((float) compressedBytes) / ((float) totalBytes)) * 100.0f) + 0.0f);
            boolean fromUser = this.requestFromUser;
            EarphoneLogTask logTask = (EarphoneLogTask) logUploadManager.tasks.get(name);
            if (logTask != null) {
                if (logTask.showNotification) {
                    LogNotificationHelper.getInstance();
                    TwsLogUtils.logInfo("LogNotificationHelper", "showEarbudLogCompressNotification, progress: " + progress);
                    String title = AppContextHolder.context.getApplicationContext().getString(fromUser ? 2131821836 : 2131821173);
                    int shownProgress = progress > 100 ? 100 : progress;
                    String message = AppContextHolder.context.getApplicationContext().getString(2131820653, Integer.valueOf(shownProgress));
                    VivoAdapterService service = VivoAdapterService.getInstance();
                    if (service != null) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("title", title);
                        map.put("message", message);
                        map.put("auto_cancel", Boolean.FALSE);
                        map.put("content_intent", LogNotificationHelper.getLogPendingIntent(name, fromUser));
                        map.put("max_progress", 100);
                        map.put("progress", shownProgress);
                        service.twsNotificationManager.show("com.vivo.tws.notification.silent", 214, map);
                    }
                }
                // Sets the compressing stage regardless of the stage the task had before.
                logTask.stage = LogStage.COMPRESSING;
                logTask.progress = progress;
                LogUploadManager.notifyLogStateChanged(logTask);
                return;
            }
            TwsLogUtils.logError("LogUploadManager", "notifyLogCompressProgress task not exists !");
        }
    }

    /**
     * The name argument, not the logName field, keys the flag removal and the result report.
     */
    public void onUploadFinished(String name, int errorCode, boolean success) {
        LogUploadManager logUploadManager = this.manager;
        ConcurrentHashMap flags = logUploadManager.pendingTasks;
        // Pending upload and submit flags are cleared only on success and regardless of the gate
        // below, so a failed upload keeps them.
        if (success) {
            flags.remove("flag_log_upload" + name);
            flags.remove("flag_log_submit" + name);
        }
        // Only gated requests get a result notification; others finish silently after the flag
        // cleanup.
        if (LogUploadManager.isUserReportRequest(logUploadManager, this.requestType, name) && (this.requestFromUser || logUploadManager.isVersionSupported())) {
            LogUploadManager.notifyLogResult(logUploadManager, success, name, errorCode, this.requestType, true, this.requestFromUser);
        }
    }
}
