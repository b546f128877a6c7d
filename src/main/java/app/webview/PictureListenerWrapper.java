/*
 * Forwards the platform picture callback to an IWebView.PictureListener and does nothing when that
 * listener is null.
 */
package app.webview;

import webview.WebViewAndroidAdapter;
import android.graphics.Picture;
import android.webkit.WebView;

import com.vivo.v5.interfaces.IWebView;

public final class PictureListenerWrapper implements WebView.PictureListener {
    public final IWebView.PictureListener listener;
    public final WebViewAndroidAdapter webView;

    public PictureListenerWrapper(WebViewAndroidAdapter webView, IWebView.PictureListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public final void onNewPicture(WebView webView, Picture picture) {
        IWebView.PictureListener pictureListener = this.listener;
        if (pictureListener != null) {
            // The platform WebView argument is ignored. The listener receives the adapter given to
            // the constructor, so it sees the IWebView type rather than android.webkit.WebView.
            pictureListener.onNewPicture(this.webView, picture);
        }
    }
}
