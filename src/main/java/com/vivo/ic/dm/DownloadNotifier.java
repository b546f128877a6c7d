package com.vivo.ic.dm;

/*
 * 下载进度的通知者，由DownloadConfig带入
 */
public interface DownloadNotifier {
}
