/*
 * Runs on the main handler after DownloadTask.handleResult sees a cancel state (code 5). It sets
 * the package's progress flag to 60 in InstallFlagsHolder and then tells the task's upgrade mode,
 * if one is set, that the download was cancelled.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;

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

    @Override
    public final void run() {
        Logger2.d("BaseDownload", "callback download cancel");
        InstallFlagsHolder.instance.setProgress(this.task.packageName, 60);
        if (this.task.upgradeMode != null) {
            this.task.upgradeMode.onDownloadCancel();
        }
    }
}
