package com.vivo.ic.dm.impl;

/*
 * 下载通知的处理者，由DownloadConfig带入
 */
public interface DownloadNotiDealer {
}
