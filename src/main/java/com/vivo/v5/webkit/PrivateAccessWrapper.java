/*
 * Adapts a WebViewV5$PrivateAccess to the IWebView.PrivateAccess interface by pure delegation.
 * Every method calls the same-named method on target with its arguments in the same order and
 * returns its result unchanged. Nothing is stored, checked or converted here. Because target is
 * final and never null-checked, it must be non-null from construction on, and every call runs on
 * whatever thread invokes it.
 */
package com.vivo.v5.webkit;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.vivo.v5.interfaces.IWebView;

public final class PrivateAccessWrapper implements IWebView.PrivateAccess {
    /**
     * The only state this class holds. A wrapper always reaches the same target, so several
     * wrappers over one target act on the same object.
     */
    public final WebViewV5$PrivateAccess target;

    public PrivateAccessWrapper(WebViewV5$PrivateAccess webViewV5$PrivateAccess) {
        this.target = webViewV5$PrivateAccess;
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final void awakenScrollBars(int i2) {
        // Maps to the one-argument overload. The two-argument awakenScrollBars at the end of the
        // class forwards to its own overload, so the two never mix.
        this.target.awakenScrollBars(i2);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final float getHorizontalScrollFactor() {
        // Returned as is, with no scaling or default; the value is whatever target computes.
        return this.target.getHorizontalScrollFactor();
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final int getHorizontalScrollbarHeight() {
        return this.target.getHorizontalScrollbarHeight();
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final float getVerticalScrollFactor() {
        return this.target.getVerticalScrollFactor();
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final void onScrollChanged(int i2, int i3, int i4, int i5) {
        // The four ints are passed by position, so callers must keep the order the target expects.
        this.target.onScrollChanged(i2, i3, i4, i5);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final void overScrollBy(int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, boolean z2) {
        // Eight ints and a flag are passed in order. No clamping happens here, so any range rules
        // belong to target.
        this.target.overScrollBy(i2, i3, i4, i5, i6, i7, i8, i9, z2);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final void setMeasuredDimension(int i2, int i3) {
        this.target.setMeasuredDimension(i2, i3);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final void setScrollXRaw(int i2) {
        // X and Y have separate setters, so a caller that moves both must call both.
        this.target.setScrollXRaw(i2);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final void setScrollYRaw(int i2) {
        this.target.setScrollYRaw(i2);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final void super_computeScroll() {
        // Methods with the super_ prefix are forwarded like the rest; the prefix adds no behaviour
        // in this class.
        this.target.super_computeScroll();
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final boolean super_dispatchKeyEvent(KeyEvent keyEvent) {
        // The boolean from target is the only result, and a null key event is not filtered here.
        return this.target.super_dispatchKeyEvent(keyEvent);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final int super_getScrollBarStyle() {
        return this.target.super_getScrollBarStyle();
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final void super_onDrawVerticalScrollBar(Canvas canvas, Drawable drawable, int i2, int i3, int i4, int i5) {
        this.target.super_onDrawVerticalScrollBar(canvas, drawable, i2, i3, i4, i5);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final boolean super_onGenericMotionEvent(MotionEvent motionEvent) {
        return this.target.super_onGenericMotionEvent(motionEvent);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final boolean super_onHoverEvent(MotionEvent motionEvent) {
        return this.target.super_onHoverEvent(motionEvent);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final boolean super_performAccessibilityAction(int i2, Bundle bundle) {
        return this.target.super_performAccessibilityAction(i2, bundle);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final boolean super_performLongClick() {
        return this.target.super_performLongClick();
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final boolean super_requestFocus(int i2, Rect rect) {
        // The direction int and the Rect are handed over unchanged, and null is not filtered.
        return this.target.super_requestFocus(i2, rect);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final void super_scrollTo(int i2, int i3) {
        this.target.super_scrollTo(i2, i3);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final boolean super_setFrame(int i2, int i3, int i4, int i5) {
        // Returns target's answer for the four frame edges unchanged.
        return this.target.super_setFrame(i2, i3, i4, i5);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final void super_setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.target.super_setLayoutParams(layoutParams);
    }

    @Override // com.vivo.v5.interfaces.IWebView.PrivateAccess
    public final void awakenScrollBars(int i2, boolean z2) {
        this.target.awakenScrollBars(i2, z2);
    }
}
