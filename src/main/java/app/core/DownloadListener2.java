/*
 * Callback for APK download status with file path, and progress.
 */
package app.core;

public interface DownloadListener2 {
    void onApkDownload(int status, String path);

    void onProgress(float progress);
}
