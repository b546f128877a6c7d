/*
 * Lists key, touch, trackball, generic-motion, hover, input-connection, drawing and scroll-change
 * calls under super_ names, with parameter lists matching the same-named android.view.View
 * methods. IWebViewComplete.getViewSuperCaller returns an object of this type.
 */
package com.vivo.v5.compat;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import annotation2.Keep;

@Keep
public interface IViewSupperCaller {
    boolean super_dispatchKeyEvent(KeyEvent keyEvent);

    boolean super_onKeyDown(int code, KeyEvent keyEvent);

    boolean super_onKeyUp(int code, KeyEvent keyEvent);

    boolean super_onKeyMultiple(int code, int count, KeyEvent keyEvent);

    boolean super_onTouchEvent(MotionEvent motionEvent);

    boolean super_onTrackballEvent(MotionEvent motionEvent);

    boolean super_onGenericMotionEvent(MotionEvent motionEvent);

    boolean super_onHoverEvent(MotionEvent motionEvent);

    InputConnection super_onCreateInputConnection(EditorInfo editorInfo);

    void super_dispatchDraw(Canvas canvas);

    void super_onDraw(Canvas canvas);

   /**
    * l and t are the current horizontal and vertical scroll positions, and oldl and oldt the
    * previous ones, as in View.onScrollChanged.
    */
   void super_onScrollChanged(int l, int t, int oldl, int oldt);
}
