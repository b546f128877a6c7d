package com.vivo.ic.dm.impl;

/*
 * 下载拦截器，由DownloadConfig带入
 */
public interface DownloadIntercepter {
}
