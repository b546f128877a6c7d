/*
 * Carries the window-creation transport: the IWebView set by the client is stored, and is
 * forwarded to the platform transport when one is attached.
 */
package app.webview;

import android.webkit.WebView;

import com.vivo.v5.interfaces.IWebView;

public final class WebViewTransportWrapper implements IWebView.WebViewTransport {

    public WebView.WebViewTransport transport;
    public IWebView webView;

    @Override
    public final IWebView getWebView() {
        return this.webView;
    }

    @Override
    public final void setWebView(IWebView iWebView) {
        this.webView = iWebView;
        WebView.WebViewTransport webViewTransport = this.transport;
        if (webViewTransport != null) {
            if (iWebView != null) {
                // The cast requires getWebView() to return an android.webkit.WebView; any other
                // object throws ClassCastException.
                webViewTransport.setWebView((WebView) iWebView.getWebView());
            } else {
                webViewTransport.setWebView(null);
            }
        }
    }
}
