/*
 * Delivers a finished download on the main handler; DownloadTask.handleResult posts it with the
 * file path to install. It sets the package's progress flag to 60, removes the package from the
 * shared DownloadManager2 under its lock, and then passes the path to the upgrade mode, if one is
 * set.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;

/**
 * 下载成功后的回调通知
 *
 * @hide
 */
public final class SuccessCallbackTask implements Runnable {
    public final BaseDownload task;
    public final String path;

    public SuccessCallbackTask(BaseDownload baseDownload, String str) {
        this.task = baseDownload;
        this.path = str;
    }

    @Override
    public final void run() {
        InstallFlagsHolder.instance.setProgress(this.task.packageName, 60);
        DownloadManager2 downloadManagerHolder = DownloadManagerHolder.INSTANCE;
        final String str = this.task.packageName;
        // The entry is removed before onDownloadSuccess, so that callback already sees the package
        // gone from the manager.
        synchronized (downloadManagerHolder) {
            if (downloadManagerHolder.tasks != null && downloadManagerHolder.tasks.size() > 0) {
                downloadManagerHolder.tasks.remove(str);
            }
        }
        if (this.task.upgradeMode != null) {
            this.task.upgradeMode.onDownloadSuccess(this.path);
        }
    }
}
