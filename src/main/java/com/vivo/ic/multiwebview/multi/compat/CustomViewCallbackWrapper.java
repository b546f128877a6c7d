/*
 * Adapts an engine-side custom view callback to the com.vivo.ic.webkit interface, forwarding
 * onCustomViewHidden to it and doing nothing when built with null.
 */
package com.vivo.ic.multiwebview.multi.compat;

import com.vivo.ic.webkit.WebChromeClient;

public final class CustomViewCallbackWrapper implements WebChromeClient.CustomViewCallback {

    public final com.vivo.v5.webkit.WebChromeClient.CustomViewCallback delegate;

    public CustomViewCallbackWrapper(com.vivo.v5.webkit.WebChromeClient.CustomViewCallback callback) {
        this.delegate = callback;
    }

    @Override
    public final void onCustomViewHidden() {
        if(delegate != null) {
            delegate.onCustomViewHidden();
        }
    }
}
