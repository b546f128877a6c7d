package webview;

import android.webkit.DownloadListener;

import com.vivo.v5.interfaces.IDownloadListener;

/**
 * Hands the platform WebView's download requests to an IDownloadListener. The platform gives no
 * md5, referer, trace id or response headers, so those are passed as null. A null listener makes
 * every request a no-op.
 */
public final class DownloadListenerWrapper implements DownloadListener {
	public IDownloadListener listener;

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		if (listener != null) {
			listener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength, null, null, null, null);
		}
	}
}
