package com.vivo.upgrade.library.callback;

/**
 * Download progress (0..1) and the final result code with the APK path.
 */
public interface OnDownloadListener {
    void onApkDownload(int code, String path);

    void onProgress(float progress);
}
