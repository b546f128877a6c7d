/*
 * Runnable that carries one of two log operations for a code, chosen by which constructor built
 * it. The (code, int, boolean) form sets mode 0 and retries an export. The (code, boolean, int)
 * form sets mode 1 and uploads. Both forms pass level and exportFlag unchanged to
 * LogUploadManager.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.database.data.TwsLogCacheInfo;

import earphone.log.EarphoneLogTask;

import java.util.concurrent.ConcurrentHashMap;

public final class LogTaskRunnable implements Runnable {

    public final int level;

    public final String logCode;

    public final LogUploadManager manager;

    public final boolean exportFlag;

    /**
     * Set by the constructor: 0 means retry the export and 1 means upload. run treats any non-zero
     * value as upload.
     */
    public final int mode;

    public LogTaskRunnable(LogUploadManager manager, String code, int level, boolean exportFlag) {
        mode = 0;
        this.manager = manager;
        this.logCode = code;
        this.level = level;
        this.exportFlag = exportFlag;
    }

    public LogTaskRunnable(LogUploadManager manager, String code, boolean exportFlag3, int level) {
        mode = 1;
        this.manager = manager;
        this.logCode = code;
        this.exportFlag = exportFlag3;
        this.level = level;
    }

    // A cached record of the log, if any, replaces the task held in memory.
    private void retryExport() {
        TwsLogCacheInfo cacheLogInfo = ClientUtils.findLogByCode(this.logCode);
        ConcurrentHashMap<String, EarphoneLogTask> tasks = this.manager.tasks;
        // Read from memory first. It stays null when neither the map nor the cache has the code,
        // and retryExportLog then receives null.
        EarphoneLogTask retryTask = tasks.get(this.logCode);
        if (cacheLogInfo != null) {
            retryTask = cacheLogInfo.translateEarphoneLogTask(cacheLogInfo);
            // Written back so that later lookups by code see the cached version.
            this.manager.tasks.put(this.logCode, retryTask);
        }

        manager.retryExportLog(logCode, level, exportFlag, retryTask);
    }

    private void upload() {
        // level and exportFlag are passed straight through to uploadLog.
        this.manager.uploadLog(this.logCode, this.level, this.exportFlag);
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                retryExport();
                break;
            default:
                upload();
                break;
        }
    }
}
