/*
 * Forwards each Interceptor callback to a WebViewCompatInterceptor held in one field. Visibility,
 * focus, configuration, drawing, size, attach/detach, scroll and computeScroll callbacks call the
 * same-named method on that interceptor. Key, touch, trackball, generic-motion, hover and
 * input-connection callbacks instead call the matching *Compat method on its webView field. Until
 * setCoreInterceptor stores a non-null interceptor, every callback does nothing: void ones return
 * quietly, boolean ones return false and onCreateInputConnection returns null.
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

import com.vivo.v5.webkit.WebViewCompatInterceptor;

import annotation2.Keep;

@Keep
public class InterceptorAdapter implements Interceptor {
    /**
     * Null until setCoreInterceptor receives a non-null value; every method checks it before
     * forwarding, so callbacks arriving earlier are dropped.
     */
    private WebViewCompatInterceptor mCoreInterceptor;

    public final void setCoreInterceptor(WebViewCompatInterceptor interceptor) {
        // A null argument is ignored instead of clearing the field, so this setter can replace the
        // interceptor but never remove it.
        if (interceptor == null) {
            return;
        }
        mCoreInterceptor = interceptor;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        // Void notifications go to the interceptor's own method of the same name with the
        // arguments unchanged, and do nothing while no interceptor is set.
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onVisibilityChanged(changedView, visibility);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onWindowVisibilityChanged(visibility);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mCoreInterceptor != null) {
            // Key and input events skip the interceptor's own methods and go to the *Compat
            // variant on its webView; webView is read on each call, so whichever view it holds
            // then gets the event.
            return mCoreInterceptor.webView.dispatchKeyEventCompat(event);
        }
        // With no core interceptor the key event is reported as not handled.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mCoreInterceptor != null) {
            return mCoreInterceptor.webView.onKeyDownCompat(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mCoreInterceptor != null) {
            return mCoreInterceptor.webView.onKeyUpCompat(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if (mCoreInterceptor != null) {
            return mCoreInterceptor.webView.onKeyMultipleCompat(keyCode, repeatCount, event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCoreInterceptor != null) {
            // The boolean from onTouchEventCompat is returned as is, so the caller learns whether
            // the touch was consumed.
            return mCoreInterceptor.webView.onTouchEventCompat(event);
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (mCoreInterceptor != null) {
            return mCoreInterceptor.webView.onTrackballEventCompat(event);
        }
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mCoreInterceptor != null) {
            // Generic motion and hover events follow the same webView route as key and touch
            // events.
            return mCoreInterceptor.webView.onGenericMotionEventCompat(event);
        }
        return false;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (mCoreInterceptor != null) {
            return mCoreInterceptor.webView.onHoverEventCompat(event);
        }
        return false;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (mCoreInterceptor != null) {
            // The returned connection comes from the webView's compat method, and outAttrs is
            // passed through for it to fill.
            return mCoreInterceptor.webView.onCreateInputConnectionCompat(outAttrs);
        }
        // null here means no input connection is offered while no core interceptor is set.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mCoreInterceptor != null) {
            // Configuration changes go to the interceptor itself, not through webView like input
            // events.
            mCoreInterceptor.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mCoreInterceptor != null) {
            // onDraw and dispatchDraw are forwarded separately because Android calls onDraw for a
            // view's own content and dispatchDraw for its children.
            mCoreInterceptor.onDraw(canvas);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.dispatchDraw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        if (mCoreInterceptor != null) {
            // New size (w, h) and previous size (ow, oh) are passed in the same order they arrive.
            mCoreInterceptor.onSizeChanged(w, h, ow, oh);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (mCoreInterceptor != null) {
            // Attach and detach notifications, including the temporary-detach pair below, each
            // reach the interceptor once per call, with no state kept here.
            mCoreInterceptor.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onDetachedFromWindow();
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onFinishTemporaryDetach();
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        if (mCoreInterceptor != null) {
            mCoreInterceptor.onStartTemporaryDetach();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mCoreInterceptor != null) {
            // Current and previous scroll positions are forwarded unchanged.
            mCoreInterceptor.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void computeScroll() {
        if (mCoreInterceptor != null) {
            // Forwarded on every call; with no interceptor set, scroll computation here does
            // nothing.
            mCoreInterceptor.computeScroll();
        }
    }
}
