package com.vivo.ic.webkit;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * Takes over a web view's view callbacks once set on it: each callback goes here instead of to the
 * view's own code, which setDefault hands over as an interceptor that runs it.
 */
public interface EventInterceptor {

    void setDefault(EventInterceptor superCaller);

    void computeScroll();

    void dispatchDraw(Canvas canvas);

    void onAttachedToWindow();

    void onConfigurationChanged(Configuration newConfig);

    InputConnection onCreateInputConnection(EditorInfo outAttrs);

    void onDetachedFromWindow();

    boolean onDragEvent(DragEvent event);

    void onDraw(Canvas canvas);

    void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect);

    boolean onInterceptTouchEvent(MotionEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onSizeChanged(int w, int h, int ow, int oh);

    boolean onTouchEvent(MotionEvent event);

    void onVisibilityChanged(View changedView, int visibility);

    boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
}
