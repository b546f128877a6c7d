/*
 * Carries a download outcome. code selects the branch in DownloadTask.handleResult, subCode
 * refines it and message is reported. toString leaves subCode out.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

/**
 * 下载状态封装类
 *
 * @hide
 */
public final class DownloadState {
    public int code;
    public final String message;
    public final int subCode;

    /**
     * Arguments run message, code, subCode, so new DownloadState("cancel download", 5, 9) has code
     * 5 and subCode 9.
     */
    public DownloadState(String str, int i, int i2) {
        this.code = i;
        this.subCode = i2;
        this.message = str;
    }

    @Override
    public final String toString() {
        return "DownloadState{code=" + this.code + ", msg='" + this.message + '\'' + '}';
    }
}
