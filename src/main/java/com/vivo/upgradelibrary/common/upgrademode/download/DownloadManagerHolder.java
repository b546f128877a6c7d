/*
 * Holds the one DownloadManager2 shared by all download tasks and callbacks in this package.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * 持有全局的下载任务管理器
 *
 * @hide
 */
public abstract class DownloadManagerHolder {
    public final static DownloadManager2 INSTANCE = new DownloadManager2();
}
