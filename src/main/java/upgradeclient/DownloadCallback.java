package upgradeclient;

/**
 * Progress and result of an app package download.
 */
public interface DownloadCallback {
    void onApkDownload(int code, String path);

    void onProgress(float progress);
}
