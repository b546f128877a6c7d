/*
 * Forwards each call to the owner's matching method, mostly one whose name carries a super_
 * prefix, and adds nothing of its own apart from a default in one overload. The only state is the
 * owner reference, set once in the constructor, so each instance stays bound to a single owner.
 */
package com.vivo.v5.webkit;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * The engine's way into the V5 layout's own view handling (see PrivateAccessWrapper): each call
 * runs the layout's plain view behaviour, not its forwarding to the engine, so the engine can
 * call back from inside its own handling without looping.
 */
public final class WebViewV5$PrivateAccess {
    /**
     * Every method reads this reference, so a null owner makes each call throw a
     * NullPointerException.
     */
    public final UploadLogViewModel owner;

    /** The second argument is unused; callers pass null. */
    public WebViewV5$PrivateAccess(UploadLogViewModel owner, Object unused) {
        this.owner = owner;
    }

    /**
     * The one-argument form passes true for invalidate, so it acts exactly like
     * awakenScrollBars(duration, true).
     */
    public final void awakenScrollBars(int duration) {
        owner.super_awakenScrollBars(duration, true);
    }

    public final void awakenScrollBars(int duration, boolean invalidate) {
        owner.super_awakenScrollBars(duration, invalidate);
    }

    public final float getHorizontalScrollFactor() {
        return owner.super_getHorizontalScrollFactor();
    }

    public final int getHorizontalScrollbarHeight() {
        return owner.super_getHorizontalScrollbarHeight();
    }

    public final float getVerticalScrollFactor() {
        return owner.super_getVerticalScrollFactor();
    }

    /**
     * Targets super_onScrollChangedRaw rather than a method named super_onScrollChanged, so keep
     * that exact target if the owner's methods are renamed.
     */
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        owner.super_onScrollChangedRaw(l, t, oldl, oldt);
    }

    /**
     * All nine arguments pass through in the same order; this wrapper is void, so its caller gets
     * no result back.
     */
    public final void overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        owner.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    public final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        owner.super_setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * This method and setScrollYRaw call the owner's setScrollXRaw and setScrollYRaw directly,
     * without the super_ prefix that most targets here carry.
     */
    public final void setScrollXRaw(int scrollX) {
        owner.setScrollXRaw(scrollX);
    }

    public final void setScrollYRaw(int scrollY) {
        owner.setScrollYRaw(scrollY);
    }

    public final void super_computeScroll() {
        owner.super_computeScroll();
    }

    public final boolean super_dispatchKeyEvent(KeyEvent event) {
        return owner.super_dispatchKeyEvent(event);
    }

    public final int super_getScrollBarStyle() {
        return owner.super_getScrollBarStyle();
    }

    public final void super_onDrawVerticalScrollBar(Canvas canvas, Drawable scrollBar, int l, int t, int r, int b) {
        owner.super_onDrawVerticalScrollBar(canvas, scrollBar, l, t, r, b);
    }

    public final boolean super_onGenericMotionEvent(MotionEvent event) {
        return owner.super_onGenericMotionEvent(event);
    }

    public final boolean super_onHoverEvent(MotionEvent event) {
        return owner.super_onHoverEvent(event);
    }

    public final boolean super_performAccessibilityAction(int action, Bundle arguments) {
        return owner.super_performAccessibilityAction(action, arguments);
    }

    public final boolean super_performLongClick() {
        return owner.super_performLongClick();
    }

    public final boolean super_requestFocus(int direction, Rect previouslyFocusedRect) {
        return owner.super_requestFocus(direction, previouslyFocusedRect);
    }

    public final void super_scrollTo(int scrollX, int scrollY) {
        owner.super_scrollTo(scrollX, scrollY);
    }

    /**
     * The boolean-returning methods here all hand back the owner's answer unchanged.
     */
    public final boolean super_setFrame(int left, int top, int right, int bottom) {
        return owner.super_setFrame(left, top, right, bottom);
    }

    public final void super_setLayoutParams(ViewGroup.LayoutParams params) {
        owner.super_setLayoutParams(params);
    }
}
