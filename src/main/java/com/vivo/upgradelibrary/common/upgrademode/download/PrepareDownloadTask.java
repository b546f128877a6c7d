/*
 * Posted to the main handler by continueDownload just before a resumed task is queued. It tells
 * the upgrade mode what fraction is already on disk.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import java.io.File;

/**
 * 下载任务将要执行时的回调通知
 *
 * @hide
 */
public final class PrepareDownloadTask implements Runnable {
    public final BaseDownload task;

    public PrepareDownloadTask(BaseDownload baseDownload) {
        this.task = baseDownload;
    }

    @Override
    public final void run() {
        if (task.upgradeMode != null) {
            File file = task.tempFile;
            // Example: a 250-byte temp file with totalSize 1000 reports 0.25, and no temp file
            // reports 0.
            task.upgradeMode.prepareDownload(file == null ? 0.0F : ((float) file.length()) / ((float) task.totalSize));
        }
    }
}
