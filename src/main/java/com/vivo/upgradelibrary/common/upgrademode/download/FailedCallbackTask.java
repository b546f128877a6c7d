/*
 * Delivers a final download failure on the main handler. It sets the package's progress flag to 60
 * unless the state code is 22. It then removes the task from the shared DownloadManager2 under its
 * lock, reports a failed download event with the state's code and message, and finally notifies
 * the task's upgrade mode.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 失败的回调通知
 *
 * @hide
 */
public final class FailedCallbackTask implements Runnable {
    public final BaseDownload task;
    public final DownloadState state;

    public FailedCallbackTask(BaseDownload baseDownload, DownloadState DownloadState) {
        this.task = baseDownload;
        this.state = DownloadState;
    }

    @Override
    public final void run() {
        if (this.state == null) {
            InstallFlagsHolder.instance.setProgress(this.task.packageName, 60);
        } else if (this.state.code != 22) {
            InstallFlagsHolder.instance.setProgress(this.task.packageName, 60);
        }
        DownloadManager2 downloadManagerHolder = DownloadManagerHolder.INSTANCE;
        final String str = this.task.packageName;
        // The entry is removed before the callback runs, so during onDownloadFailed isDownloading
        // and continueDownload no longer find this package.
        synchronized (downloadManagerHolder) {
            if (downloadManagerHolder.tasks != null && downloadManagerHolder.tasks.size() > 0) {
                downloadManagerHolder.tasks.remove(str);
            }
        }
        BaseDownload baseDownload = this.task;
        DownloadState downloadState = this.state;
        AppUpdateInfo appUpdateInfo = baseDownload.updateInfo;
        ModuleBridgeHolder.config.getReporter().reportDownloadEvent(baseDownload.packageName, appUpdateInfo, false, String.valueOf(downloadState.code), downloadState.message, "");
        if (this.task.upgradeMode != null) {
            this.task.upgradeMode.onDownloadFailed(this.state);
        }
    }
}
