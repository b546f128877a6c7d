/*
 * Declares 23 View-style callbacks covering visibility, focus, key, touch, trackball, generic
 * motion, hover, input connection, configuration, drawing, size, window attachment and scrolling.
 * InterceptorAdapter implements all of them, and IWebViewProxy declares the same set.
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

import annotation2.Keep;

@Keep
public interface Interceptor {
    void onVisibilityChanged(View changedView, int visibility);

    void onWindowVisibilityChanged(int visibility);

    void onWindowFocusChanged(boolean hasWindowFocus);

    void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect);

    /**
     * The boolean event methods report whether the event was handled; InterceptorAdapter returns
     * false for each when it has no core interceptor.
     */
    boolean dispatchKeyEvent(KeyEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

    boolean onTouchEvent(MotionEvent event);

    boolean onTrackballEvent(MotionEvent event);

    boolean onGenericMotionEvent(MotionEvent event);

    boolean onHoverEvent(MotionEvent event);

    /**
     * A null result is possible, since InterceptorAdapter returns null when no core interceptor is
     * set.
     */
    InputConnection onCreateInputConnection(EditorInfo outAttrs);

    void onConfigurationChanged(Configuration newConfig);

    void onDraw(Canvas canvas);

    void dispatchDraw(Canvas canvas);

    void onSizeChanged(int w, int h, int ow, int oh);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onFinishTemporaryDetach();

    void onStartTemporaryDetach();

    void onScrollChanged(int l, int t, int oldl, int oldt);

    void computeScroll();
}
