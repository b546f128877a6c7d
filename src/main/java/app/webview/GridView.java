/*
 * Extends the platform WebView so that, once a proxy is set, input, drawing, scrolling and
 * lifecycle callbacks go to that proxy, either instead of the WebView's own handling or right
 * after it. With no proxy the view acts as a plain WebView. The super_* methods give the proxy a
 * path to WebView's original implementations that skips the proxy routing in the overrides. When
 * the proxy reports free scrolling, freeScrollHelper takes over scroll-bar waking, drawing and
 * touch claiming. Overscroll edge state is kept in touchState: overScrollBy feeds it and
 * onTouchEvent resets it at each gesture's start, end or cancel.
 */
package app.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

import com.vivo.v5.compat.IViewSupperCaller;
import com.vivo.v5.compat.IWebViewProxy;
import com.vivo.v5.compat.property.IWebViewSdkProperties;

import webview.gesture.ScrollEdgeDetector;
import widget.scrollbar.ScrollBarController;

public final class GridView extends WebView implements IViewSupperCaller {
    /**
     * Edge state written by overScrollBy and reset by onTouchEvent; both use it without a null
     * check, so it must be set before touch or scroll events arrive.
     */
    public ScrollEdgeDetector touchState;
    /**
     * Draws the scroll bar, schedules its hiding and claims touches, but only while the proxy
     * reports free scrolling; in that mode it must be non-null.
     */
    public ScrollBarController freeScrollHelper;
    /**
     * When non-null, receives the routed callbacks; destroy clears it, and every method then falls
     * back to its non-proxy branch.
     */
    public IWebViewProxy proxy;

    public GridView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    public final boolean awakenScrollBars() {
        if (proxy != null) {
            // The proxy is read through its IWebViewSdkProperties type only to ask whether free
            // scrolling is on.
            IWebViewSdkProperties properties = proxy;
            if (properties.isFreeScrollEnabled()) {
                // This reaches the one-argument overload below, so with free scrolling the helper
                // schedules its hide after 420 ms and the call returns false.
                return awakenScrollBars(420);
            }
        }
        return super.awakenScrollBars();
    }

    @Override
    public final int computeHorizontalScrollOffset() {
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public final int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public final void computeScroll() {
        // WebView's own scroll computation runs first, and the proxy's step follows it on every
        // frame.
        super.computeScroll();
        if (proxy != null) {
            proxy.computeScroll();
        }
    }

    @Override
    public final int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public final int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public final int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public final void destroy() {
        // Without a proxy only WebView's own destroy runs, as for the other callbacks.
        if (proxy == null) {
            super.destroy();
            return;
        }

        // The proxy is destroyed and dropped before WebView's destroy runs, so any callback
        // arriving later takes the plain WebView path.
        proxy.destroy();
        proxy = null;

        super.destroy();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (proxy != null) {
            // With a proxy, the proxy replaces WebView's child drawing; it can still reach the
            // original through super_dispatchDraw.
            proxy.dispatchDraw(canvas);
            if (proxy.isFreeScrollEnabled()) {
                // The bar is drawn after the proxy draws, so it lands over anything the proxy
                // paints.
                freeScrollHelper.drawScrollBar(canvas);
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (proxy != null) {
            // The proxy's answer replaces WebView's; the same replace pattern holds for the input
            // connection, key, hover, generic motion, trackball and touch methods below.
            return proxy.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Free scrolling uses its own bar, so the platform overscroll effect and both scroll bars
        // are switched off; any exception here is swallowed so the proxy still hears about the
        // attach.
        try {
            if (proxy != null && proxy.isFreeScrollEnabled()) {
                super.setOverScrollMode(OVER_SCROLL_NEVER);
                setHorizontalScrollBarEnabled(false);
                setVerticalScrollBarEnabled(false);
            }
        } catch (Exception e) {
            // ignore
        }

        if (proxy != null) {
            proxy.onAttachedToWindow();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxy != null) {
            proxy.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (proxy != null) {
            return proxy.onCreateInputConnection(outAttrs);
        }
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (proxy != null) {
            proxy.onDetachedFromWindow();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (proxy != null) {
            // Unlike the lifecycle callbacks, drawing is replaced by the proxy rather than run
            // after WebView's own onDraw.
            proxy.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public final void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (proxy != null) {
            proxy.onFinishTemporaryDetach();
        }
    }

    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (proxy != null) {
            proxy.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        if (proxy != null) {
            return proxy.onGenericMotionEvent(event);
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public final boolean onHoverEvent(MotionEvent event) {
        if (proxy != null) {
            return proxy.onHoverEvent(event);
        }
        return super.onHoverEvent(event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (proxy != null) {
            return proxy.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if (proxy != null) {
            return proxy.onKeyMultiple(keyCode, repeatCount, event);
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (proxy != null) {
            return proxy.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (proxy != null) {
            // The proxy replaces WebView's scroll-change handling; it can call
            // super_onScrollChanged to run the original.
            proxy.onScrollChanged(l, t, oldl, oldt);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (proxy != null) {
            proxy.onSizeChanged(w, h, ow, oh);
        }
    }

    @Override
    public final void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (proxy != null) {
            proxy.onStartTemporaryDetach();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        ScrollEdgeDetector detector = touchState;
        int eventAction = event.getActionMasked();

        // With the brands panel on, a cancel becomes an up when the vertical start edge was
        // disabled during the gesture; eventAction still holds CANCEL, so the reset below runs
        // either way.
        if (eventAction == MotionEvent.ACTION_CANCEL && proxy != null && proxy.isBrandsPanelEnabled()) {
            if (!detector.verticalStartEnabled) {
                event.setAction(MotionEvent.ACTION_UP);
            }
        }
        // Each down, up or cancel re-enables all four edges and clears the active flags,
        // directions and overscroll count, so edge state from overScrollBy lasts only for one
        // gesture.
        if (eventAction == MotionEvent.ACTION_DOWN || eventAction == MotionEvent.ACTION_UP ||
                eventAction == MotionEvent.ACTION_CANCEL) {
            detector.verticalEndEnabled = true;
            detector.verticalStartEnabled = true;
            detector.horizontalEndEnabled = true;
            detector.horizontalStartEnabled = true;
            detector.verticalActive = false;
            detector.horizontalActive = false;
            detector.verticalDirection = 0;
            detector.horizontalDirection = 0;
            detector.overscrollCount = 0;
        }
        // While free scrolling is on, a touch the helper claims never reaches the proxy's normal
        // handling, and true is returned.
        if (proxy != null && proxy.isFreeScrollEnabled()) {
            if (freeScrollHelper.onTouchEvent(event)) {
                // On a claimed down, the proxy is still sent a down followed at once by a cancel,
                // so it opens and closes a gesture instead of seeing nothing.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Copies are used because setAction would otherwise change the caller's event.
                    MotionEvent actionDown = MotionEvent.obtain(event);
                    MotionEvent actionCancel = MotionEvent.obtain(event);
                    actionCancel.setAction(MotionEvent.ACTION_CANCEL);
                    if (proxy != null) {
                        proxy.onTouchEvent(actionDown);
                        proxy.onTouchEvent(actionCancel);
                    } else {
                        super.onTouchEvent(actionDown);
                        super.onTouchEvent(actionCancel);
                    }
                    // Both copies came from obtain, so they are recycled once handled.
                    actionDown.recycle();
                    actionCancel.recycle();
                }
                return true;
            }
        }
        if (proxy != null) {
            return proxy.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
        if (proxy != null) {
            return proxy.onTrackballEvent(event);
        }
        return super.onTrackballEvent(event);
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (proxy != null) {
            proxy.onVisibilityChanged(changedView, visibility);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        if (proxy != null) {
            proxy.onWindowFocusChanged(focused);
        }
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (proxy != null) {
            proxy.onWindowVisibilityChanged(visibility);
        }
    }

    @Override
    public final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                      int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Rebuilds WebView's overscroll bounds only to detect an edge crossing for touchState; the
        // scroll itself is still left to WebView's overScrollBy.
        int overScrollMode = getOverScrollMode();
        boolean canScrollHorizontal = super.computeHorizontalScrollRange() > computeHorizontalScrollExtent();
        boolean canScrollVertical = super.computeVerticalScrollRange() > super.computeVerticalScrollExtent();
        // Mode 0 is OVER_SCROLL_ALWAYS and 1 is OVER_SCROLL_IF_CONTENT_SCROLLS, which allows
        // overscroll only on an axis whose range exceeds its extent; any other mode allows none.
        boolean canOverScrollVertical = overScrollMode == 0 || (overScrollMode == 1 && canScrollVertical);
        boolean canOverScrollHorizontal = overScrollMode == 0 || (overScrollMode == 1 && canScrollHorizontal);
        int newScrollX = scrollX + deltaX;
        if (!canOverScrollHorizontal) {
            maxOverScrollX = 0;
        }
        int newScrollY = scrollY + deltaY;
        if (!canOverScrollVertical) {
            maxOverScrollY = 0;
        }
        int maxX = scrollRangeX + maxOverScrollX;
        int minY = -maxOverScrollY;
        int maxY = scrollRangeY + maxOverScrollY;
        // For example, scrollY 100, deltaY 50, scrollRangeY 120 and maxOverScrollY 0 give
        // newScrollY 150 above maxY 120, so vertical overscroll is reported with deltaY 50.
        boolean overScrolledHorizontally = newScrollX > maxX || newScrollX < -maxOverScrollX;
        boolean overScrolledVertically = newScrollY > maxY || newScrollY < minY;

        if (overScrolledHorizontally || overScrolledVertically) {
            touchState.updateEdgeState(deltaX, deltaY, overScrolledHorizontally,
                    overScrolledVertically);
        }
        // The possibly zeroed maxOverScroll values are passed on, so WebView clamps against the
        // same bounds tested above.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public final void setVisibility(int newVisibility) {
        super.setVisibility(newVisibility);
        if (proxy != null) {
            // The proxy's container view is kept at this view's visibility; the comparison avoids
            // a needless set call.
            View containerView = proxy.getContainerView();
            if (containerView != null && containerView.getVisibility() != newVisibility) {
                containerView.setVisibility(newVisibility);
            }
        }
    }

    /**
     * Each super_* method calls WebView's implementation directly, skipping the proxy routing in
     * the matching override, so the proxy can fall back to default behaviour without being called
     * again.
     */
    @Override
    public final void super_dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public final boolean super_dispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final InputConnection super_onCreateInputConnection(EditorInfo editorInfo) {
        return super.onCreateInputConnection(editorInfo);
    }

    @Override
    public final void super_onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final boolean super_onGenericMotionEvent(MotionEvent motionEvent) {
        return super.onGenericMotionEvent(motionEvent);
    }

    @Override
    public final boolean super_onHoverEvent(MotionEvent motionEvent) {
        return super.onHoverEvent(motionEvent);
    }

    @Override
    public final boolean super_onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final boolean super_onKeyMultiple(int keyCode, int repeatCount, KeyEvent keyEvent) {
        return super.onKeyMultiple(keyCode, repeatCount, keyEvent);
    }

    @Override
    public final boolean super_onKeyUp(int keyCode, KeyEvent keyEvent) {
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public final void super_onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public final boolean super_onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public final boolean super_onTrackballEvent(MotionEvent motionEvent) {
        return super.onTrackballEvent(motionEvent);
    }

    /**
     * With free scrolling the helper schedules the hide with invalidate true and false is
     * returned; otherwise WebView's two-argument version is called with invalidate true.
     */
    @Override
    public final boolean awakenScrollBars(int delayMillis) {
        if (proxy != null) {
            IWebViewSdkProperties properties = proxy;
            if (properties.isFreeScrollEnabled()) {
                freeScrollHelper.scheduleHide(delayMillis, true);
                return false;
            }
        }
        return super.awakenScrollBars(delayMillis, true);
    }

    @Override
    public final boolean awakenScrollBars(int delayMillis, boolean invalidate) {
        if (proxy != null) {
            IWebViewSdkProperties properties = proxy;
            if (properties.isFreeScrollEnabled()) {
                freeScrollHelper.scheduleHide(delayMillis, invalidate);
                return false;
            }
        }
        return super.awakenScrollBars(delayMillis, invalidate);
    }
}
