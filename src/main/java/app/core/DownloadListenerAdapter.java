package app.core;

import com.vivo.upgrade.library.callback.OnDownloadListener;

public final class DownloadListenerAdapter implements OnDownloadListener {
    public final DownloadListener2 callback;

    public final int callbackType;

    public DownloadListenerAdapter(DownloadListener2 callback, final int callbackType) {
        this.callbackType = callbackType;
        this.callback = callback;
    }

    @Override
    public final void onApkDownload(int code, String path) {
        // The result code and the APK path are passed on unchanged; a null callback drops them.
        if (callback != null) {
            callback.onApkDownload(code, path);
        }
    }

    @Override
    public final void onProgress(float progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }
}
