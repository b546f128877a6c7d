/*
 * Keeps the shared registry of downloads keyed by package name and decides whether a paused
 * DownloadTask may resume. Every method locks on the manager instance, and other classes in this
 * package take the same lock when they read or remove entries directly. continueDownload is
 * reached from the network callbacks of DownloadTask. When it resumes a task, it marks the task as
 * downloading, posts PrepareDownloadTask to the main handler and submits the task to
 * DownloadExecutors.EXECUTOR.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.util.ArrayMap;

import com.vivo.upgradelibrary.common.log.Logger2;

import java.util.Map;

/**
 * 管理多个下载任务
 *
 * @hide
 */
public final class DownloadManager2 {
    /**
     * Maps package name to task. The success and failure callbacks remove entries, and
     * DownloadTask.canStart treats an empty map as a cancel by another caller.
     */
    public final Map<String, BaseDownload> tasks = new ArrayMap<>();

    /**
     * Resumes only a DownloadTask that is waiting to retry and is not already downloading. A task
     * started on Wi-Fi resumes only when isWifi is true. Example: wifiWhenStart true and isWifi
     * false leaves the task waiting.
     */
    public final synchronized void continueDownload(String str, boolean isWifi) {
        if (this.tasks != null && this.tasks.size() > 0) {
            BaseDownload baseDownload = this.tasks.get(str);
            Logger2.d("DownloadManager", "execute continue download task=" + baseDownload);
            if (((baseDownload instanceof DownloadTask) && ((DownloadTask) baseDownload).waiting.get())) {
                if (((DownloadTask) baseDownload).downloading.get()) {
                    Logger2.d("DownloadManager", "download task is downloading");
                } else {
                    Logger2.d("DownloadManager", "continue download task isWifi=" + isWifi + " ((DownloadTask) task).isWifiWhenStartDownLoad()" + ((DownloadTask) baseDownload).wifiWhenStart.get());
                    if (!((DownloadTask) baseDownload).wifiWhenStart.get() || isWifi) {
                        // Downloading is set before the task is queued, so a second call while
                        // this one is pending takes the downloading branch. The network retry
                        // count restarts at zero for the new run.
                        Logger2.d("DownloadManager", "execute continue download task!");
                        ((DownloadTask) baseDownload).downloading.set(true);
                        ((DownloadTask) baseDownload).networkRetryCount.set(0);
                        baseDownload.mainHandler.post(new PrepareDownloadTask(baseDownload));
                        DownloadExecutors.EXECUTOR.submit(baseDownload);
                    } else {
                        Logger2.d("DownloadManager", "continue download task is wifi when start download, but now is not wifi");
                    }
                }
            } else {
                Logger2.d("DownloadManager", "download task is not waiting to retry");
            }
        }
    }

    public final synchronized boolean hasTasks() {
        return this.tasks != null && this.tasks.size() > 0;
    }

    /**
     * True only when the package maps to a DownloadTask whose downloading flag is set. An unknown
     * package, an empty map or another BaseDownload type gives false.
     */
    public final synchronized boolean isDownloading(String str) {
        boolean z;
        if (this.tasks == null || this.tasks.size() <= 0) {
            z = false;
        } else {
            BaseDownload baseDownload = this.tasks.get(str);
            if (baseDownload != null && (baseDownload instanceof DownloadTask)) {
                z = ((DownloadTask) baseDownload).downloading.get();
            } else {
                z = false;
            }
        }
        return z;
    }
}
