/*
 * Adapts an IWebChromeClient.CustomViewCallback to WebChromeClient.CustomViewCallback so that
 * onCustomViewHidden reaches the held delegate.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IWebChromeClient;

public final class CustomViewCallbackWrapper implements WebChromeClient.CustomViewCallback {
    public final IWebChromeClient.CustomViewCallback delegate;

    public CustomViewCallbackWrapper(IWebChromeClient.CustomViewCallback customViewCallback) {
        this.delegate = customViewCallback;
    }

    @Override // com.vivo.v5.webkit.WebChromeClient.CustomViewCallback
    public final void onCustomViewHidden() {
        IWebChromeClient.CustomViewCallback customViewCallback = this.delegate;
        // The constructor accepts a null delegate, and in that case the hide notice does nothing.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
    }
}
