/*
 * Relays the platform WebView's new-picture event to a com.vivo.ic.webkit PictureListener. It
 * first asks the given WebViewAndroidAdapter which wrapper WebView belongs to the platform view
 * that fired the event.
 */
package com.vivo.ic.multiwebview.multi.sys;

import android.graphics.Picture;

public final class PictureListenerAdapter implements android.webkit.WebView.PictureListener {
    public final WebViewAndroidAdapter adapter;
    public final com.vivo.ic.webkit.WebView.PictureListener pictureListener;

    public PictureListenerAdapter(final WebViewAndroidAdapter adapter,
                                  final com.vivo.ic.webkit.WebView.PictureListener pictureListener) {
        this.adapter = adapter;
        this.pictureListener = pictureListener;
    }

    @Override
    public void onNewPicture(android.webkit.WebView webView, Picture picture) {
        if (pictureListener != null) {
            // If the adapter returns no wrapper for this platform view, the event is dropped
            // rather than delivered with a null view.
            com.vivo.ic.webkit.WebView target = adapter.getWebView(webView);
            if (target != null) {
                pictureListener.onNewPicture(target, picture);
            }
        }
    }
}
