/*
 * Delivers a delayed network failure for a parked download; DownloadTask.handleResult posts it
 * 6000 ms after parking. It fires only if the manager still holds tasks and this package is not
 * downloading, so a resume within the delay suppresses it. When it fires, it sets the progress
 * flag to 60 and calls onDownloadFailed. Unlike FailedCallbackTask, it leaves the task registered.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;

/**
 * 延迟执行的失败回调：仅在有下载任务且该任务不在下载中时回调
 *
 * @hide
 */
public final class NoTaskFailedCallbackTask implements Runnable {
    public final BaseDownload task;
    public final DownloadState state;

    public NoTaskFailedCallbackTask(BaseDownload baseDownload, DownloadState DownloadState) {
        this.task = baseDownload;
        this.state = DownloadState;
    }

    @Override
    public final void run() {
        boolean hasTask;
        DownloadManager2 downloadManagerHolder = DownloadManagerHolder.INSTANCE;
        synchronized (downloadManagerHolder) {
            hasTask = downloadManagerHolder.tasks != null && downloadManagerHolder.tasks.size() > 0;
        }
        // The two checks take the manager lock separately, so the state may change between them.
        if (hasTask && !downloadManagerHolder.isDownloading(this.task.packageName)) {
            InstallFlagsHolder.instance.setProgress(this.task.packageName, 60);
            if (this.task.upgradeMode != null) {
                this.task.upgradeMode.onDownloadFailed(this.state);
                return;
            }
            return;
        }
        Logger2.d("BaseDownload", "not has download task or has downloading task,don't callback");
    }
}
