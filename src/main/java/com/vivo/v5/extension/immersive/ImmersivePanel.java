/*
 * A FrameLayout base for panels shown behind a draggable web view. It defines the listener
 * contract for drag start, release and position changes. It also defines the operator handed to
 * each callback, which exposes the web view, its outer container and a way to reposition it. The
 * panel only stores and returns one listener; no method here invokes it.
 */
package com.vivo.v5.extension.immersive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import annotation2.Keep;
import com.vivo.v5.webkit.WebView;

@Keep
public class ImmersivePanel extends FrameLayout {

    /**
     * Only one listener is held; each set replaces the previous one, and it is null until set.
     */
    WebViewDragListener mDragListener;

    public ImmersivePanel(Context context) {
        this(context, null);
    }

    public ImmersivePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersivePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Keep
    public interface WebViewDragListener {
        /**
         * Called when a drag begins; ImmersiveBrandsDragListener restyles the panel and rotates
         * the slogan here.
         */
        void onWebViewDragged(WebViewDragOperator operator);

        /**
         * WebView被拖拽后的回调
         */
        void onWebViewReleased(WebViewDragOperator operator);

        /**
         * 网页顶部偏移变化
         */

        void onWebViewPositionChanged(WebViewDragOperator operator, int offset, int totalOffset, int topControlsHeight, int contentOffsetRatio);
    }

    /**
     * Passed into every listener callback so the listener can inspect and move the dragged web
     * content.
     */
    @Keep
    public interface WebViewDragOperator {
        /**
         * @return 网页内容
         */
        WebView getWebView();

        /**
         * @return 网页内容外层容器
         */
        View getDraggedView();

        /**
         * 重定位网页内容
         */
        void setDraggedViewAt(int y, int expectedHeight, boolean smooth);

    }

    public WebViewDragListener getWebViewDragListener() {
        return mDragListener;
    }

    /**
     * @param listener the listener to set
     */
    public void setWebViewDragListener(WebViewDragListener listener) {
        mDragListener = listener;
    }
}
