/*
 * Adds to IWebViewUser a destroy call, a setter for the core WebViewCompatInterceptor, access to
 * the core IWebView, and View-style callbacks. Those callbacks are the same 23 methods, with the
 * same signatures and order, that Interceptor declares, so each one here has a matching
 * counterpart there.
 */
package com.vivo.v5.compat;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.vivo.v5.interfaces.IWebView;
import com.vivo.v5.webkit.WebViewCompatInterceptor;

import annotation2.Keep;

@Keep
public interface IWebViewProxy extends IWebViewUser {
    void destroy();

    /**
     * Takes the same interceptor type that InterceptorAdapter.setCoreInterceptor stores.
     */
    void setInterceptorCore(WebViewCompatInterceptor webViewCompatInterceptor);

    IWebView getWebViewCore();

    void onVisibilityChanged(View changedView, int visibility);

    void onWindowVisibilityChanged(int visibility);

    void onWindowFocusChanged(boolean hasWindowFocus);

    void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect);

    boolean dispatchKeyEvent(KeyEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

    boolean onTouchEvent(MotionEvent event);

    boolean onTrackballEvent(MotionEvent event);

    boolean onGenericMotionEvent(MotionEvent event);

    boolean onHoverEvent(MotionEvent event);

    InputConnection onCreateInputConnection(EditorInfo outAttrs);

    void onConfigurationChanged(Configuration newConfig);

    void onDraw(Canvas canvas);

    void dispatchDraw(Canvas canvas);

    /**
     * w and h are the new width and height, and ow and oh the previous ones, as in
     * View.onSizeChanged.
     */
    void onSizeChanged(int w, int h, int ow, int oh);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onFinishTemporaryDetach();

    void onStartTemporaryDetach();

    void onScrollChanged(int l, int t, int oldl, int oldt);

    void computeScroll();
}
