package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ProgressReporter;

/**
 * 下载取消回调
 *
 * @hide
 */
public final class CancelCallbackTask implements Runnable {
    public final BaseDownload task;

    public CancelCallbackTask(BaseDownload baseDownload) {
        this.task = baseDownload;
    }

    /**
     * Unlike success and failure, cancel does not remove the task from the manager's map. It only
     * reports progress and tells the listener.
     */
    @Override
    public final void run() {
        Logger2.d("BaseDownload", "callback download cancel");
        ProgressReporter.INSTANCE.report(this.task.packageName, 60);
        if (this.task.downloadListener != null) {
            this.task.downloadListener.onDownloadCancel();
        }
    }
}
