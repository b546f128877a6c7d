/*
 * Routes a WebView's drawing, input, scroll, focus, lifecycle and size callbacks through a
 * swappable EventInterceptor. Each overridden callback reads mInterceptor on every call. When one
 * is set, the whole call goes to it and WebView's implementation is not run from here. When it is
 * null, the call goes straight to super. The superXxx methods let outside code reach WebView's
 * implementation past these overrides, and setEventInterceptor hands each new interceptor
 * mEventSuperCaller through setDefault.
 */
package com.vivo.ic.multiwebview.multi.sys;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

import com.vivo.ic.multiwebview.multi.compat.SuperCallInterceptor;
import com.vivo.ic.webkit.EventInterceptor;

public class WebViewAndroid extends WebView {
    /**
     * The active interceptor, or null. It is read fresh on each callback, so a swap affects only
     * later calls. Subclasses can also write it directly because it is protected, but then
     * setDefault is not called for them.
     */
    protected EventInterceptor mInterceptor;
    /**
     * Field initialisers run only after WebView's constructor returns, so any callback fired
     * during construction sees both fields null and takes the super path. This one object is built
     * once per view and given to every interceptor set later.
     */
    protected EventInterceptor mEventSuperCaller = new SuperCallInterceptor(this, 1);

    public WebViewAndroid(Context context) {
        // A null AttributeSet means no XML attributes are applied.
        this(context, null);
    }

    public WebViewAndroid(Context context, AttributeSet attrs) {
        // Uses the platform webViewStyle theme attribute as the default style.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public WebViewAndroid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void computeScroll() {
        // The super call is skipped on this branch, so the interceptor alone decides whether
        // WebView's default scrolling runs.
        if (mInterceptor != null) {
            mInterceptor.computeScroll();
        } else {
            super.computeScroll();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (mInterceptor != null) {
            // As with every callback here, an interceptor that does nothing leaves the view's
            // children undrawn, because super.dispatchDraw is not reached.
            mInterceptor.dispatchDraw(canvas);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (mInterceptor != null) {
            // Lifecycle callbacks follow the same either-or rule: with an interceptor set,
            // WebView's attach handling runs only if the interceptor triggers it.
            mInterceptor.onAttachedToWindow();
        } else {
            super.onAttachedToWindow();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mInterceptor != null) {
            mInterceptor.onConfigurationChanged(newConfig);
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (mInterceptor != null) {
            // Whatever InputConnection the interceptor returns is handed back to the framework in
            // place of WebView's own.
            return mInterceptor.onCreateInputConnection(outAttrs);
        } else {
            return super.onCreateInputConnection(outAttrs);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mInterceptor != null) {
            mInterceptor.onDetachedFromWindow();
        } else {
            super.onDetachedFromWindow();
        }
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        if (mInterceptor != null) {
            return mInterceptor.onDragEvent(event);
        } else {
            return super.onDragEvent(event);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mInterceptor != null) {
            mInterceptor.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (mInterceptor != null) {
            mInterceptor.onFocusChanged(focused, direction, previouslyFocusedRect);
        } else {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mInterceptor != null) {
            // Per the ViewGroup contract, returning true takes the rest of the touch stream away
            // from child views.
            return mInterceptor.onInterceptTouchEvent(event);
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mInterceptor != null) {
            // The boolean marks the key as consumed. A false from the interceptor lets the event
            // continue to other handlers, such as the Activity.
            return mInterceptor.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mInterceptor != null) {
            return mInterceptor.onKeyUp(keyCode, event);
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (mInterceptor != null) {
            // Over-scroll, scroll-change and size callbacks carry the view's state after a change.
            // An interceptor that swallows them keeps WebView from seeing that change.
            mInterceptor.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        } else {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mInterceptor != null) {
            mInterceptor.onScrollChanged(l, t, oldl, oldt);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        if (mInterceptor != null) {
            mInterceptor.onSizeChanged(w, h, ow, oh);
        } else {
            super.onSizeChanged(w, h, ow, oh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mInterceptor != null) {
            return mInterceptor.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        if (mInterceptor != null) {
            mInterceptor.onVisibilityChanged(changedView, visibility);
        } else {
            super.onVisibilityChanged(changedView, visibility);
        }
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (mInterceptor != null) {
            // The interceptor's result is returned unchanged. For overScrollBy that value reports
            // whether the scroll was clamped at an over-scroll bound.
            return mInterceptor.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        } else {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }

    // WebView's own callbacks, for the super caller that interceptors hand work back to.

    public void superComputeScroll() {
        // Calls WebView's implementation directly, bypassing mInterceptor. Calling it from inside
        // an interceptor therefore cannot recurse back into that interceptor.
        super.computeScroll();
    }

    public void superDispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void superOnAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void superOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public InputConnection superOnCreateInputConnection(EditorInfo outAttrs) {
        // Returns WebView's own InputConnection, for an interceptor that wants to wrap or reuse
        // it.
        return super.onCreateInputConnection(outAttrs);
    }

    public void superOnDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public boolean superOnDragEvent(DragEvent event) {
        return super.onDragEvent(event);
    }

    public void superOnDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void superOnFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    public boolean superOnInterceptTouchEvent(MotionEvent event) {
        // Gives WebView's own intercept decision, so an interceptor can combine it with its own
        // rule.
        return super.onInterceptTouchEvent(event);
    }

    public boolean superOnKeyDown(int keyCode, KeyEvent event) {
        // The returned boolean is WebView's own consumed flag for the key.
        return super.onKeyDown(keyCode, event);
    }

    public boolean superOnKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void superOnOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void superOnScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void superOnSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    public boolean superOnTouchEvent(MotionEvent event) {
        // Runs WebView's full touch handling and returns whether it consumed the event.
        return super.onTouchEvent(event);
    }

    public void superOnVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public boolean superOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Returns true when WebView clamped the scroll at maxOverScrollX or maxOverScrollY, the
        // same meaning the intercepted form passes through.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    // Public, so that WebViewAndroidAdapter can read the scroll values.
    @Override
    public int computeHorizontalScrollOffset() {
        // The scroll metrics are not routed through mInterceptor, so an interceptor cannot change
        // the values these report.
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    /**
     * Replaces any earlier interceptor, which takes effect from the next callback. A null argument
     * removes the interceptor, so the view falls back to WebView's own behaviour.
     */
    public void setEventInterceptor(EventInterceptor interceptor) {
        // There is no check for the same instance, so passing the current interceptor again simply
        // calls setDefault again.
        mInterceptor = interceptor;
        if (mInterceptor != null) {
            // Skipped for null, where the call would throw. The same mEventSuperCaller instance is
            // passed to every interceptor this view is given.
            mInterceptor.setDefault(mEventSuperCaller);
        }
    }
}
