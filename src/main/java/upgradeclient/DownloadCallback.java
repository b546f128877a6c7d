package upgradeclient;

/**
 * Progress and result of an app package download.
 */
public interface DownloadCallback extends app.core.DownloadListener2 {
    void onApkDownload(int code, String path);

    void onProgress(float progress);
}
