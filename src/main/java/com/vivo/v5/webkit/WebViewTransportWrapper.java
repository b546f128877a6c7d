package com.vivo.v5.webkit;

import android.os.Message;

import com.vivo.v5.interfaces.IWebView;

/**
 * getWebView returns the view stored here, not the one handed to the wrapped transport.
 */
public final class WebViewTransportWrapper implements IWebView.WebViewTransport {
    public IWebView.WebViewTransport transport;
    public Message message;
    public IWebView webView;

    @Override // com.vivo.v5.interfaces.IWebView.WebViewTransport
    public final IWebView getWebView() {
        return this.webView;
    }

    /**
     * The stored view is always updated. A set transport receives field webView of the
     * UploadLogViewModel that iWebView.getWebView() returns, and that cast fails for any other
     * type. A null view is forwarded as null.
     */
    @Override // com.vivo.v5.interfaces.IWebView.WebViewTransport
    public final void setWebView(IWebView iWebView) {
        this.webView = iWebView;
        IWebView.WebViewTransport webViewTransport = this.transport;
        if (webViewTransport != null) {
            if (iWebView != null) {
                webViewTransport.setWebView(((UploadLogViewModel) iWebView.getWebView()).webView);
            } else {
                webViewTransport.setWebView(null);
            }
        }
    }
}
