/*
 * Relays new-picture callbacks from the IWebView interface to a WebView.PictureListener, reporting
 * the WebView stored at construction.
 */
package com.vivo.v5.webkit;

import android.graphics.Picture;

import com.vivo.v5.interfaces.IWebView;

public final class PictureListenerWrapper implements IWebView.PictureListener {

    public final WebView.PictureListener mPictureListener;

    public PictureListenerWrapper(WebView webView, WebView.PictureListener pictureListener) {
        this.mWebView = webView;
        this.mPictureListener = pictureListener;
    }

    @Override
    public final void onNewPicture(IWebView view, Picture picture) {
        if (this.mPictureListener != null) {
            // The incoming IWebView argument is not passed on; the listener receives mWebView
            // instead. A null listener is skipped.
            this.mPictureListener.onNewPicture(this.mWebView, picture);
        }

    }

    public final WebView mWebView;
}
