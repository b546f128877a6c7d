/*
 * Adapts a platform WebChromeClient custom-view callback to the
 * IWebChromeClient.CustomViewCallback interface, forwarding the hidden notification to the wrapped
 * callback.
 */
package app.webview;

import android.webkit.WebChromeClient;

import com.vivo.v5.interfaces.IWebChromeClient;

public final class CustomViewCallbackWrapper implements IWebChromeClient.CustomViewCallback {
    public final WebChromeClient.CustomViewCallback callback;

    public CustomViewCallbackWrapper(WebChromeClient.CustomViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCustomViewHidden() {
        WebChromeClient.CustomViewCallback customViewCallback = this.callback;
        // A null wrapped callback turns the notification into a no-op instead of throwing.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
    }
}
