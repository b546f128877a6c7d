/*
 * Every EventInterceptor callback here passes its arguments unchanged to the matching
 * super-prefixed method of the held WebViewAndroid. The boolean and InputConnection callbacks
 * return that method's answer as their own. The object holds only the view and the kind it was
 * built with, both final. Because setDefault keeps nothing, a call made through this object
 * reaches the view with no further interceptor in between.
 */
package com.vivo.ic.multiwebview.multi.compat;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.vivo.ic.multiwebview.multi.sys.WebViewAndroid;
import com.vivo.ic.webkit.EventInterceptor;

/**
 * The default an interceptor is handed through setDefault: runs each callback as the web view's
 * own (WebView's) implementation. Kind 1 is the system web core's view.
 */
public class SuperCallInterceptor implements EventInterceptor {
    /**
     * This must be non-null, since every callback dereferences it with no check.
     */
    public final WebViewAndroid webView;
    public final int kind;

    public SuperCallInterceptor(WebViewAndroid webView, int kind) {
        this.webView = webView;
        this.kind = kind;
    }

    @Override
    public void setDefault(EventInterceptor superCaller) {
        // This is the end of the chain: there is nothing further to hand work to.
    }

    @Override
    public void computeScroll() {
        // The view calls computeScroll while drawing to advance an ongoing scroll or fling, so
        // this forwarding keeps flings moving.
        webView.superComputeScroll();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        webView.superDispatchDraw(canvas);
    }

    @Override
    public void onAttachedToWindow() {
        webView.superOnAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        webView.superOnConfigurationChanged(newConfig);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The connection the view returns, null included, is what the input method binds to, and
        // it is handed back unchanged.
        return webView.superOnCreateInputConnection(outAttrs);
    }

    @Override
    public void onDetachedFromWindow() {
        webView.superOnDetachedFromWindow();
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return webView.superOnDragEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        webView.superOnDraw(canvas);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        webView.superOnFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A true result means the view takes over the rest of the gesture, so later touch events
        // for it come to onTouchEvent.
        return webView.superOnInterceptTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True means the key was consumed, and the key event goes no further up the view tree.
        return webView.superOnKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return webView.superOnKeyUp(keyCode, event);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        webView.superOnOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        webView.superOnScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        webView.superOnSizeChanged(w, h, ow, oh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return webView.superOnTouchEvent(event);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        webView.superOnVisibilityChanged(changedView, visibility);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Following the View contract, this returns true when the scroll was clamped at an
        // over-scroll boundary; onOverScrolled then receives the clamped position.
        return webView.superOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
