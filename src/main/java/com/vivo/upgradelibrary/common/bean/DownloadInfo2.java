/*
 * Holds download request fields; threadCount is the CPU count capped at six, so 8 cores give 6.
 */
package com.vivo.upgradelibrary.common.bean;

public final class DownloadInfo2 {
    public String md5;
    public String savePath;
    public final int threadCount = Math.min(Runtime.getRuntime().availableProcessors(), 6);
    public String url;
}
