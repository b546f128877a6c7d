/*
 * Forwards the onCustomViewHidden notification from the wrapper webkit callback interface to the
 * framework CustomViewCallback held in delegate; a null delegate makes the call a no-op.
 */
package com.vivo.ic.multiwebview.multi.sys;

import com.vivo.ic.webkit.WebChromeClient;

public final class CustomViewCallbackAdapter implements WebChromeClient.CustomViewCallback {

    public final android.webkit.WebChromeClient.CustomViewCallback delegate;

    @Override
    public final void onCustomViewHidden() {
        android.webkit.WebChromeClient.CustomViewCallback callback = delegate;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
    }

    public CustomViewCallbackAdapter(android.webkit.WebChromeClient.CustomViewCallback callback) {
        this.delegate = callback;
    }
}
