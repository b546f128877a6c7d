/*
 * Lets the immersive panel move the WebView's content view, returning null for both the view and
 * the WebView once the WebView is destroyed.
 */
package com.vivo.v5.webkit;

import android.os.Looper;
import android.view.View;

import com.vivo.v5.extension.immersive.ImmersivePanel;

public final class WebViewDragOperatorImpl implements ImmersivePanel.WebViewDragOperator {
    public final WebView webView;

    public WebViewDragOperatorImpl(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final View getDraggedView() {
        if (this.webView.isDestroyed()) {
            return null;
        }
        return this.webView.mWebViewProxy.getContentView();
    }

    @Override
    public final WebView getWebView() {
        return this.webView.isDestroyed() ? null : this.webView;
    }

    @Override
    public final void setDraggedViewAt(int left, int top, boolean animation) {
        if (!this.webView.isDestroyed()) {
            View draggedView = getDraggedView();
            // With animation, the drag helper settles the captured view toward left and top;
            // without it, the view jumps there at once.
            if (animation) {
                this.webView.mViewDragHelper.settleCapturedViewAt(left, top);
            } else {
                draggedView.setLeft(left);
                draggedView.setTop(top);
            }
            // invalidate is used only on the main thread; other threads post the redraw instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                this.webView.invalidate();
            } else {
                this.webView.postInvalidate();
            }
        }
    }
}
