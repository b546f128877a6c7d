/*
 * Forwards the platform WebView's visual-state completion, identified by its request id, to a
 * com.vivo.ic.webkit VisualStateCallback, and ignores it when the callback is null.
 */
package com.vivo.ic.multiwebview.multi.sys;

public final class VisualStateCallbackAdapter extends android.webkit.WebView.VisualStateCallback {

    public final com.vivo.ic.webkit.WebView.VisualStateCallback callback;

    public VisualStateCallbackAdapter(final com.vivo.ic.webkit.WebView.VisualStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(long requestId) {
        if (callback != null) {
            callback.onComplete(requestId);
        }
    }
}
