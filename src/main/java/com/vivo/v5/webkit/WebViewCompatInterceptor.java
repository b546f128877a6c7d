/*
 * Implements the Interceptor callbacks by forwarding each one to the matching Compat method on the
 * WebView given at construction, covering drawing, scrolling, key, touch and motion input, focus,
 * window attachment, visibility, sizing and configuration. Results from the WebView are handed
 * back unchanged, and no call is filtered or reordered here.
 */
package com.vivo.v5.webkit;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.vivo.v5.compat.IViewSupperCaller;
import com.vivo.v5.compat.Interceptor;

public final class WebViewCompatInterceptor
		implements Interceptor {

	public IViewSupperCaller viewSupperCaller;

	/**
	 * The webView must be non-null, since every callback dereferences it without a check.
	 */
	public WebViewCompatInterceptor(WebView webView) {
		this.webView = webView;
	}

	@Override
	public final void computeScroll() {
		this.webView.computeScrollCompat();
	}

	@Override
	public final void dispatchDraw(Canvas canvas) {
		this.webView.dispatchDrawCompat(canvas);
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// Returns whatever dispatchKeyEventCompat reports, so the WebView decides whether the key
		// event counts as handled.
		return this.webView.dispatchKeyEventCompat(event);
	}

	@Override
	public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return this.webView.onCreateInputConnectionCompat(outAttrs);
	}

	@Override
	public final void onAttachedToWindow() {
		this.webView.onAttachedToWindowCompat();
	}

	@Override
	public final void onDetachedFromWindow() {
		this.webView.onDetachedFromWindowCompat();
	}

	@Override
	public final void onVisibilityChanged(View changedView, int visibility) {
		this.webView.onVisibilityChangedCompat(changedView, visibility);
	}

	@Override
	public final void onWindowVisibilityChanged(int visibility) {
		this.webView.onWindowVisibilityChangedCompat(visibility);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		this.webView.onDrawCompat(canvas);
	}

	@Override
	public final boolean onHoverEvent(MotionEvent event) {
		return this.webView.onHoverEventCompat(event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// The boolean from onTouchEventCompat becomes this callback's result, deciding whether the
		// touch counts as consumed.
		return this.webView.onTouchEventCompat(event);
	}

	@Override
	public final boolean onGenericMotionEvent(MotionEvent event) {
		return this.webView.onGenericMotionEventCompat(event);
	}

	@Override
	public final boolean onTrackballEvent(MotionEvent event) {
		return this.webView.onTrackballEventCompat(event);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return this.webView.onKeyDownCompat(keyCode, event);
	}

	@Override
	public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return this.webView.onKeyMultipleCompat(keyCode, repeatCount, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		return this.webView.onKeyUpCompat(keyCode, event);
	}

	@Override
	public final void onSizeChanged(int w, int h, int ow, int oh) {
		// New width and height come first, then the old ones, in the order the WebView method
		// takes them.
		this.webView.onSizeChangedCompat(w, h, ow, oh);
	}

	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		this.webView.onWindowFocusChangedCompat(hasWindowFocus);
	}

	@Override
	public final void onFocusChanged(boolean focused, int direction,
							   Rect previouslyFocusedRect) {
		this.webView.onFocusChangedCompat(focused, direction, previouslyFocusedRect);
	}

	/**
	 * Declared after the methods but set once in the constructor; every forwarded call goes
	 * through it.
	 */
	public final WebView webView;

	@Override
	public final void onStartTemporaryDetach() {
		// Temporary detach start and finish are forwarded as a pair, each to its own Compat
		// method.
		this.webView.onStartTemporaryDetachCompat();
	}

	@Override
	public final void onFinishTemporaryDetach() {
		this.webView.onFinishTemporaryDetachCompat();
	}

	@Override
	public final void onScrollChanged(int l, int t, int oldl, int oldt) {
		// l and t are the new left and top scroll positions; oldl and oldt are the previous ones.
		this.webView.onScrollChangedCompat(l, t, oldl, oldt);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		// Configuration changes go straight through like the other callbacks.
		this.webView.onConfigurationChangedCompat(newConfig);
	}
}
