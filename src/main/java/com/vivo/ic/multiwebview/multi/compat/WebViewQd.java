/*
 * A v5 WebView whose drawing, size, scroll, focus, window, key, touch and drag hooks can be handed
 * to an EventInterceptor. Each overridden hook checks mInterceptor at call time. When it is set,
 * the interceptor receives the call and its result is returned; otherwise the base WebView
 * implementation runs. Installing an interceptor through setEventInterceptor also gives it
 * mEventSuperCaller, whose methods call the base implementations directly. The interceptor can
 * therefore still ask for default behaviour without re-entering the hooks that route back to it.
 */
package com.vivo.ic.multiwebview.multi.compat;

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

import com.vivo.ic.webkit.EventInterceptor;
import com.vivo.v5.webkit.WebView;

public class WebViewQd extends WebView {

    /**
     * Null means no interceptor. Because each hook reads this field per call, setting or clearing
     * it takes effect on the next event. It is protected, so subclasses can also assign it.
     */
    protected EventInterceptor mInterceptor;

    /**
     * Each method calls WebViewQd.super, bypassing this class's overrides. Calling the overridden
     * hooks on this object instead would send an interceptor that delegates to its default
     * straight back into itself, with no end.
     */
    protected EventInterceptor mEventSuperCaller = new EventInterceptor() {
        @Override
        public void setDefault(EventInterceptor superCaller) {
            // This is the end of the chain: there is nothing further to hand work to.
        }

        @Override
        public void computeScroll() {
            WebViewQd.super.computeScrollCompat();
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            WebViewQd.super.dispatchDrawCompat(canvas);
        }

        @Override
        public void onAttachedToWindow() {
            WebViewQd.super.onAttachedToWindowCompat();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            WebViewQd.super.onConfigurationChangedCompat(newConfig);
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            return WebViewQd.super.onCreateInputConnectionCompat(outAttrs);
        }

        @Override
        public void onDetachedFromWindow() {
            WebViewQd.super.onDetachedFromWindowCompat();
        }

        @Override
        public boolean onDragEvent(DragEvent event) {
            // Uses the plain base method name, matching the plain-named onDragEvent override
            // below.
            return WebViewQd.super.onDragEvent(event);
        }

        @Override
        public void onDraw(Canvas canvas) {
            WebViewQd.super.onDrawCompat(canvas);
        }

        @Override
        public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            WebViewQd.super.onFocusChangedCompat(focused, direction, previouslyFocusedRect);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Calls the base onInterceptTouchEvent, the same method onInterceptTouchEventCompat
            // falls back to when no interceptor is set.
            return WebViewQd.super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return WebViewQd.super.onKeyDownCompat(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return WebViewQd.super.onKeyUpCompat(keyCode, event);
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            // Uses the plain onOverScrolled, since this class overrides that method under its
            // plain name.
            WebViewQd.super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            WebViewQd.super.onScrollChangedCompat(l, t, oldl, oldt);
        }

        @Override
        public void onSizeChanged(int w, int h, int ow, int oh) {
            WebViewQd.super.onSizeChangedCompat(w, h, ow, oh);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return WebViewQd.super.onTouchEventCompat(event);
        }

        @Override
        public void onVisibilityChanged(View changedView, int visibility) {
            WebViewQd.super.onVisibilityChangedCompat(changedView, visibility);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // Calls the base overScrollBy, matching the fallback in overScrollByCompat.
            return WebViewQd.super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    };

    public WebViewQd(Context context) {
        // Chains through the two-argument constructor, so every construction path ends at the
        // three-argument one.
        this(context, null);
    }

    @Override
    public void computeScrollCompat() {
        // Every hook below follows this pattern: if an interceptor is set it replaces the base
        // call entirely, and otherwise the base implementation runs.
        if (this.mInterceptor != null) {
            this.mInterceptor.computeScroll();
        } else {
            super.computeScrollCompat();
        }
    }

    @Override
    public void dispatchDrawCompat(Canvas canvas) {
        if (this.mInterceptor != null) {
            this.mInterceptor.dispatchDraw(canvas);
        } else {
            super.dispatchDrawCompat(canvas);
        }
    }

    @Override
    public void onAttachedToWindowCompat() {
        if (this.mInterceptor != null) {
            this.mInterceptor.onAttachedToWindow();
        } else {
            super.onAttachedToWindowCompat();
        }
    }

    @Override
    public void onConfigurationChangedCompat(Configuration newConfig) {
        if (this.mInterceptor != null) {
            this.mInterceptor.onConfigurationChanged(newConfig);
        } else {
            super.onConfigurationChangedCompat(newConfig);
        }
    }

    @Override
    public InputConnection onCreateInputConnectionCompat(EditorInfo outAttrs) {
        if (this.mInterceptor != null) {
            // The interceptor's InputConnection is returned as given, with no base connection
            // created alongside it.
            return this.mInterceptor.onCreateInputConnection(outAttrs);
        }
        return super.onCreateInputConnectionCompat(outAttrs);
    }

    @Override
    public void onDetachedFromWindowCompat() {
        if (this.mInterceptor != null) {
            this.mInterceptor.onDetachedFromWindow();
        } else {
            super.onDetachedFromWindowCompat();
        }
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // Overridden under its plain name, unlike most hooks here, which override Compat variants.
        if (this.mInterceptor != null) {
            return this.mInterceptor.onDragEvent(event);
        }
        return super.onDragEvent(event);
    }

    @Override
    public void onDrawCompat(Canvas canvas) {
        if (this.mInterceptor != null) {
            this.mInterceptor.onDraw(canvas);
        } else {
            super.onDrawCompat(canvas);
        }
    }

    @Override
    public void onFocusChangedCompat(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (this.mInterceptor != null) {
            this.mInterceptor.onFocusChanged(focused, direction, previouslyFocusedRect);
        } else {
            super.onFocusChangedCompat(focused, direction, previouslyFocusedRect);
        }
    }

    public boolean onInterceptTouchEventCompat(MotionEvent ev) {
        if (this.mInterceptor != null) {
            return this.mInterceptor.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onKeyDownCompat(int keyCode, KeyEvent event) {
        if (this.mInterceptor != null) {
            // Returns the interceptor's answer, so whether the key press counts as handled is left
            // entirely to it.
            return this.mInterceptor.onKeyDown(keyCode, event);
        }
        return super.onKeyDownCompat(keyCode, event);
    }

    @Override
    public boolean onKeyUpCompat(int keyCode, KeyEvent event) {
        if (this.mInterceptor != null) {
            return this.mInterceptor.onKeyUp(keyCode, event);
        }
        return super.onKeyUpCompat(keyCode, event);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Overridden under its plain name. With an interceptor set, the base over-scroll handling
        // runs only if the interceptor calls its default.
        if (this.mInterceptor != null) {
            this.mInterceptor.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        } else {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    public void onScrollChangedCompat(int l, int t, int oldl, int oldt) {
        if (this.mInterceptor != null) {
            this.mInterceptor.onScrollChanged(l, t, oldl, oldt);
        } else {
            super.onScrollChangedCompat(l, t, oldl, oldt);
        }
    }

    @Override
    public void onSizeChangedCompat(int w, int h, int ow, int oh) {
        if (this.mInterceptor != null) {
            this.mInterceptor.onSizeChanged(w, h, ow, oh);
        } else {
            super.onSizeChangedCompat(w, h, ow, oh);
        }
    }

    @Override
    public boolean onTouchEventCompat(MotionEvent ev) {
        if (this.mInterceptor != null) {
            // The interceptor's boolean replaces the base result, so it alone decides whether the
            // touch is consumed.
            return this.mInterceptor.onTouchEvent(ev);
        }
        return super.onTouchEventCompat(ev);
    }

    @Override
    public void onVisibilityChangedCompat(View changedView, int visibility) {
        if (this.mInterceptor != null) {
            this.mInterceptor.onVisibilityChanged(changedView, visibility);
        } else {
            super.onVisibilityChangedCompat(changedView, visibility);
        }
    }

    public boolean overScrollByCompat(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (this.mInterceptor != null) {
            return this.mInterceptor.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * A null inter removes the interceptor, so the view falls back to WebView's own behaviour. The
     * field is assigned first, so it already holds inter if setDefault throws.
     */
    public void setEventInterceptor(EventInterceptor inter) {
        this.mInterceptor = inter;
        if (this.mInterceptor != null) {
            // setDefault runs on each install. Installing the same interceptor twice hands it the
            // super caller twice.
            this.mInterceptor.setDefault(this.mEventSuperCaller);
        }
    }

    public WebViewQd(Context context, AttributeSet attrs) {
        // Supplies the platform webViewStyle attribute as the default style when only attributes
        // are given.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public WebViewQd(Context context, AttributeSet attrs, int defStyleAttr) {
        // All constructors end here, and mEventSuperCaller has been initialised by the time any of
        // them returns.
        super(context, attrs, defStyleAttr);
    }
}
