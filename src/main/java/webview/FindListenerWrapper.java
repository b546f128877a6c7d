package webview;

import android.webkit.WebView;

import com.vivo.v5.interfaces.IWebView;

/**
 * Hands the platform WebView's find results to an IWebView.FindListener. A null listener makes
 * every result a no-op.
 */
public final class FindListenerWrapper implements WebView.FindListener {
	public IWebView.FindListener listener;

	@Override
	public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
		if (listener != null) {
			listener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
		}
	}
}
