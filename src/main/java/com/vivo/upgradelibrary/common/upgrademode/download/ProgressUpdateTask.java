/*
 * Main-thread progress notice. It passes the stored fraction, together with the task's waiting
 * flag read at run time, to the upgrade mode if one is set.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * 更新进度统一回调任务
 *
 * @hide
 */
public final class ProgressUpdateTask implements Runnable {
    public final DownloadTask task;
    public final float progress;

    public ProgressUpdateTask(DownloadTask downloadTask, float f) {
        task = downloadTask;
        progress = f;
    }

    @Override
    public final void run() {
        if (task.upgradeMode != null) {
            task.upgradeMode.onProgressUpdate(this.progress, task.waiting.get());
        }
    }
}
