package handlers;

import com.android.vivo.tws.weldezo.earphonelog.LogUploadManager;

import app.tasks3.TaskDispatcher;

import earphone.EarphoneLogManager;

/**
 * Gets the end of one earbud log export and hands it to the upload manager, which records the
 * result in the task of the log code.
 */
public final class AppHandlers {
    public final LogUploadManager uploadManager;
    /** The log code of the task. */
    public final String taskKey;
    /** True for the program's own log export (passed as isTwsSelfLog). */
    public final boolean isManual;
    public final EarphoneLogManager logManager;

    public AppHandlers(LogUploadManager uploadManager, String taskKey, boolean isManual, EarphoneLogManager logManager) {
        this.uploadManager = uploadManager;
        this.taskKey = taskKey;
        this.isManual = isManual;
        this.logManager = logManager;
    }

    /**
     * failCode -1 means the export succeeded; downloadSuccess tells whether the log files came
     * down from the earbuds.
     */
    public void onExportResult(int logMode, int failCode, boolean downloadSuccess) {
        // The program's handler of a finished download: it records the result and starts the upload.
        new TaskDispatcher(uploadManager, taskKey, isManual, logManager).notifyDownloadResult(logMode, failCode, downloadSuccess);
    }

    public void onResult(int logMode, int failCode, boolean downloadSuccess) {
        onExportResult(logMode, failCode, downloadSuccess);
    }
}
