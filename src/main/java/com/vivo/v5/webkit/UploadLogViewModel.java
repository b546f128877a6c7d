/*
 * Wraps the engine behind a plain FrameLayout in two directions. Calls made on the layout go down
 * to webView. The super_ methods and raw setters let callers run this layout's own View and
 * ViewGroup behaviour, many of whose methods are protected in View. The _inner methods carry the
 * engine's versions of view events and are forwarded by name like the rest, so they never run the
 * layout's own handlers. Scroll edges are the one query answered here rather than by the engine.
 * The constructor sets none of the four fields, so each forwarding method throws
 * NullPointerException until webView is assigned.
 */
package com.vivo.v5.webkit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.vivo.v5.compat.IViewSupperCaller;
import com.vivo.v5.compat.IWebViewComplete;
import com.vivo.v5.compat.IWebViewProxy;
import com.vivo.v5.interfaces.IDownloadListener;
import com.vivo.v5.interfaces.IWebBackForwardList;
import com.vivo.v5.interfaces.IWebChromeClient;
import com.vivo.v5.interfaces.IWebSettings;
import com.vivo.v5.interfaces.IWebView;
import com.vivo.v5.interfaces.IWebViewClient;
import com.vivo.v5.interfaces.extension.IExtension;

import java.io.File;
import java.util.Map;

import webview.gesture.ScrollEdgeDetector;

/**
 * The layout that holds the V5 engine's web view on the V5 path of WebView.generateWebView. The
 * engine builds its view inside this layout and hands back its IWebView, kept in webView: every
 * IWebView call goes to it unchanged, while getWebView() returns this layout. handler carries the
 * new-window messages (what 100) of onCreateWindow. The engine reaches the layout's own view
 * handling through WebViewV5$PrivateAccess (the super_ methods and the raw setters below), and
 * WebView reaches it through getViewSuperCaller().
 */
public final class UploadLogViewModel extends FrameLayout implements IWebViewComplete, IViewSupperCaller {
    /**
     * The engine's view object. No forwarding method checks it for null, so it has to be assigned
     * before the first call reaches the layout.
     */
    public IWebView webView;
    public Handler handler;
    /**
     * Holds the four edge flags read by the two canScroll...Self methods. It is dereferenced
     * without a null check.
     */
    public ScrollEdgeDetector scrollEdgeDetector;
    public IWebViewProxy webViewProxy;

    /**
     * Only FrameLayout is set up here: attrs and defStyle go to the super constructor, and the
     * layout starts with no children and no engine.
     */
    public UploadLogViewModel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void setWebViewProxy(IWebViewProxy iWebViewProxy) {
        // Overwrites any proxy set before, null included.
        this.webViewProxy = iWebViewProxy;
    }

    /**
     * A negative direction asks for the top edge, any other for the bottom edge; an edge stays
     * scrollable until the detector turns it off.
     */
    @Override
    public final boolean canScrollVerticallySelf(int direction) {
        if (direction < 0) {
            return scrollEdgeDetector.verticalStartEnabled;
        }
        return scrollEdgeDetector.verticalEndEnabled;
    }

    @Override
    public final boolean canScrollHorizontallySelf(int direction) {
        // Same split as the vertical check: direction -1 reads horizontalStartEnabled, while 0 and
        // 1 both read horizontalEndEnabled.
        if (direction < 0) {
            return scrollEdgeDetector.horizontalStartEnabled;
        }
        return scrollEdgeDetector.horizontalEndEnabled;
    }

    @Override
    public final IViewSupperCaller getViewSuperCaller() {
        // Returns the layout itself as the super caller. This is the same object getWebView
        // returns, so both roles share one instance.
        return this;
    }

    @Override
    public final void clearCache(boolean includeDiskFiles) {
        // Forwards the flag unchanged. The layout keeps no cache of its own to clear.
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public final IExtension getExtension() {
        // Returns the engine's extension object itself, with no wrapper from this layout.
        return webView.getExtension();
    }

    @Override
    public final void loadUrl(String url) {
        // This is the one-argument overload. The overload with extra headers is further down and
        // forwards the same way.
        webView.loadUrl(url);
    }

    @Override
    public final void setWebViewClient(IWebViewClient client) {
        // The client is handed to the engine and no copy stays here, so the layout has no getter
        // that could read it back.
        webView.setWebViewClient(client);
    }

    @Override
    public final void setWebChromeClient(IWebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    @Override
    public final IWebSettings getSettings() {
        // Asks the engine on each call. Nothing is cached in the layout.
        return webView.getSettings();
    }

    @Override
    public final void setPictureListener(IWebView.PictureListener listener) {
        webView.setPictureListener(listener);
    }

    @Override
    public final void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public final void clearView() {
        webView.clearView();
    }

    @Override
    public final void destroy() {
        // Only the engine is told. The layout stays in its parent, keeps its children and keeps
        // the webView reference after this call.
        webView.destroy();
    }

    @Override
    public final void debugDump() {
        webView.debugDump();
    }

    /**
     * Colours the engine's view. This layout's own background, set through
     * View.setBackgroundColor, is left as it was.
     */
    @Override
    public final void setBackgroundColor_inner(int color) {
        webView.setBackgroundColor_inner(color);
    }

    @Override
    public final void setVerticalScrollbarOverlay(boolean overlay) {
        webView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public final void setHorizontalScrollbarOverlay(boolean overlay) {
        webView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public final boolean overlayVerticalScrollbar() {
        return webView.overlayVerticalScrollbar();
    }

    @Override
    public final boolean overlayHorizontalScrollbar() {
        return webView.overlayHorizontalScrollbar();
    }

    @Override
    public final void onScrollChanged_inner(int l, int t, int oldl, int oldt) {
        // This is the engine's scroll callback. It does not move the layout; the layout's own
        // onScrollChanged is reached through super_onScrollChanged.
        webView.onScrollChanged_inner(l, t, oldl, oldt);
    }

    @Override
    public final void setOverScrollMode_inner(int mode) {
        webView.setOverScrollMode_inner(mode);
    }

    @Override
    public final void setScrollBarStyle_inner(int style) {
        webView.setScrollBarStyle_inner(style);
    }

    @Override
    public final int computeHorizontalScrollRange_inner() {
        // Like the other compute..._inner getters, it returns the engine's number as is. The
        // layout's own compute methods are not overridden and still give FrameLayout's values.
        return webView.computeHorizontalScrollRange_inner();
    }

    @Override
    public final int computeHorizontalScrollOffset_inner() {
        return webView.computeHorizontalScrollOffset_inner();
    }

    @Override
    public final int computeVerticalScrollRange_inner() {
        return webView.computeVerticalScrollRange_inner();
    }

    @Override
    public final int computeVerticalScrollOffset_inner() {
        return webView.computeVerticalScrollOffset_inner();
    }

    @Override
    public final int computeVerticalScrollExtent_inner() {
        return webView.computeVerticalScrollExtent_inner();
    }

    @Override
    public final void computeScroll_inner() {
        // Lets the engine step its own scrolling. The layout's View.computeScroll is reached
        // through super_computeScroll.
        webView.computeScroll_inner();
    }

    @Override
    public final boolean onHoverEvent_inner(MotionEvent event) {
        return webView.onHoverEvent_inner(event);
    }

    @Override
    public final boolean onTouchEvent_inner(MotionEvent event) {
        // Returns the engine's boolean unchanged. A false result does not fall back to the
        // layout's own touch handling, which super_onTouchEvent provides.
        return webView.onTouchEvent_inner(event);
    }

    @Override
    public final boolean onGenericMotionEvent_inner(MotionEvent event) {
        return webView.onGenericMotionEvent_inner(event);
    }

    @Override
    public final boolean onTrackballEvent_inner(MotionEvent event) {
        return webView.onTrackballEvent_inner(event);
    }

    @Override
    public final boolean onKeyDown_inner(int keyCode, KeyEvent event) {
        // The key methods follow the same rule as the touch ones. The engine's answer is returned,
        // and super_onKeyDown is not tried on false.
        return webView.onKeyDown_inner(keyCode, event);
    }

    @Override
    public final boolean onKeyMultiple_inner(int keyCode, int repeatCount, KeyEvent event) {
        return webView.onKeyMultiple_inner(keyCode, repeatCount, event);
    }

    @Override
    public final boolean onKeyUp_inner(int keyCode, KeyEvent event) {
        return webView.onKeyUp_inner(keyCode, event);
    }

    @Override
    public final boolean dispatchKeyEvent_inner(KeyEvent event) {
        // Dispatch goes to the engine alone. super_dispatchKeyEvent is the ViewGroup path through
        // this layout and its focused child.
        return webView.dispatchKeyEvent_inner(event);
    }

    @Override
    public final boolean shouldDelayChildPressedState_inner() {
        return webView.shouldDelayChildPressedState_inner();
    }

    @Override
    public final AccessibilityNodeProvider getAccessibilityNodeProvider_inner() {
        // Whatever provider the engine gives, null included, is returned. The layout offers none
        // of its own here.
        return webView.getAccessibilityNodeProvider_inner();
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo_inner(AccessibilityNodeInfo info) {
        webView.onInitializeAccessibilityNodeInfo_inner(info);
    }

    @Override
    public final void onInitializeAccessibilityEvent_inner(AccessibilityEvent event) {
        webView.onInitializeAccessibilityEvent_inner(event);
    }

    @Override
    public final boolean performAccessibilityAction_inner(int action, Bundle arguments) {
        return webView.performAccessibilityAction_inner(action, arguments);
    }

    @Override
    public final void onAttachedToWindow_inner() {
        // Only the engine is told here. The layout's own attach handling is not overridden and
        // runs through normal View dispatch.
        webView.onAttachedToWindow_inner();
    }

    @Override
    public final void onDetachedFromWindow_inner() {
        webView.onDetachedFromWindow_inner();
    }

    @Override
    public final void setLayoutParams_inner(ViewGroup.LayoutParams params) {
        // Sets the engine's layout params. The layout's own params change through
        // super_setLayoutParams.
        webView.setLayoutParams_inner(params);
    }

    @Override
    public final void onOverScrolled_inner(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The clamped flags say whether the scroll hit a limit on that axis. They pass to the
        // engine unchanged.
        webView.onOverScrolled_inner(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public final void onWindowVisibilityChanged_inner(int visibility) {
        webView.onWindowVisibilityChanged_inner(visibility);
    }

    @Override
    public final void onDraw_inner(Canvas canvas) {
        // Draws the engine's content on the given canvas. super_onDraw runs FrameLayout's own
        // drawing instead.
        webView.onDraw_inner(canvas);
    }

    @Override
    public final boolean performLongClick_inner() {
        return webView.performLongClick_inner();
    }

    @Override
    public final void onConfigurationChanged_inner(Configuration newConfig) {
        webView.onConfigurationChanged_inner(newConfig);
    }

    @Override
    public final InputConnection onCreateInputConnection_inner(EditorInfo outAttrs) {
        // Returns the engine's input connection as given. super_onCreateInputConnection yields the
        // plain View one.
        return webView.onCreateInputConnection_inner(outAttrs);
    }

    @Override
    public final void onWindowFocusChanged_inner(boolean hasWindowFocus) {
        webView.onWindowFocusChanged_inner(hasWindowFocus);
    }

    @Override
    public final void onFocusChanged_inner(boolean focused, int direction, Rect previouslyFocusedRect) {
        webView.onFocusChanged_inner(focused, direction, previouslyFocusedRect);
    }

    @Override
    public final void dispatchDraw_inner(Canvas canvas) {
        webView.dispatchDraw_inner(canvas);
    }

    @Override
    public final void onVisibilityChanged_inner(View changedView, int visibility) {
        webView.onVisibilityChanged_inner(changedView, visibility);
    }

    @Override
    public final void onStartTemporaryDetach_inner() {
        webView.onStartTemporaryDetach_inner();
    }

    @Override
    public final void onFinishTemporaryDetach_inner() {
        webView.onFinishTemporaryDetach_inner();
    }

    @Override
    public final void onSizeChanged_inner(int w, int h, int ow, int oh) {
        webView.onSizeChanged_inner(w, h, ow, oh);
    }

    @Override
    public final void onMeasure_inner(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring goes to the engine. The engine can record a size for the layout through the
        // public super_setMeasuredDimension.
        webView.onMeasure_inner(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void setLayerType_inner(int layerType, Paint paint) {
        webView.setLayerType_inner(layerType, paint);
    }

    @Override
    public final boolean requestFocus_inner(int direction, Rect previouslyFocusedRect) {
        // Focus is requested from the engine. super_requestFocus asks the layout's own View focus
        // handling.
        return webView.requestFocus_inner(direction, previouslyFocusedRect);
    }

    @Override
    public final boolean requestChildRectangleOnScreen_inner(View child, Rect rect, boolean immediate) {
        return webView.requestChildRectangleOnScreen_inner(child, rect, immediate);
    }

    @Override
    public final void setCertificate(SslCertificate certificate) {
        // The certificate goes to the engine and the layout stores none, so getCertificate below
        // reads from the engine too.
        webView.setCertificate(certificate);
    }

    @Override
    public final SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    @Override
    public final void clearSslPreferences() {
        webView.clearSslPreferences();
    }

    @Override
    public final IWebBackForwardList copyBackForwardList() {
        return webView.copyBackForwardList();
    }

    @Override
    public final void setFindListener(IWebView.FindListener listener) {
        webView.setFindListener(listener);
    }

    @Override
    public final void setDownloadListener(IDownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    @Override
    public final void addJavascriptInterface(Object object, String name) {
        // The object and name go to the engine without any check here. removeJavascriptInterface
        // forwards the name the same way.
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public final void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public final void saveWebArchive(String filename) {
        webView.saveWebArchive(filename);
    }

    @Override
    public final void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        // The callback is passed to the engine, which decides when to call it. This layout never
        // calls it.
        webView.saveWebArchive(basename, autoname, callback);
    }

    @Override
    public final void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public final void reload() {
        webView.reload();
    }

    @Override
    public final boolean canGoBack() {
        // Back and forward queries are answered from the engine's history. The layout keeps none
        // of its own.
        return webView.canGoBack();
    }

    @Override
    public final void goBack() {
        webView.goBack();
    }

    @Override
    public final boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public final void goForward() {
        webView.goForward();
    }

    @Override
    public final boolean canGoBackOrForward(int steps) {
        return webView.canGoBackOrForward(steps);
    }

    @Override
    public final void goBackOrForward(int steps) {
        webView.goBackOrForward(steps);
    }

    @Override
    public final boolean isPrivateBrowsingEnabled() {
        return webView.isPrivateBrowsingEnabled();
    }

    @Override
    public final boolean pageUp(boolean top) {
        return webView.pageUp(top);
    }

    @Override
    public final boolean pageDown(boolean bottom) {
        return webView.pageDown(bottom);
    }

    @Override
    public final IWebBackForwardList saveState(Bundle outState) {
        // Only the engine fills the bundle. The layout adds none of its own view state to it.
        return webView.saveState(outState);
    }

    @Override
    public final boolean savePicture(Bundle b, File dest) {
        return webView.savePicture(b, dest);
    }

    @Override
    public final boolean restorePicture(Bundle b, File src) {
        return webView.restorePicture(b, src);
    }

    @Override
    public final IWebBackForwardList restoreState(Bundle inState) {
        return webView.restoreState(inState);
    }

    @Override
    public final void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public final void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    @Override
    public final void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public final void onPause() {
        // Pauses the engine alone. The layout's visibility and children are untouched.
        webView.onPause();
    }

    @Override
    public final void onResume() {
        webView.onResume();
    }

    @Override
    public final boolean isPaused() {
        return webView.isPaused();
    }

    @Override
    public final void pauseTimers() {
        webView.pauseTimers();
    }

    @Override
    public final void resumeTimers() {
        webView.resumeTimers();
    }

    @Override
    public final View getZoomControls() {
        return webView.getZoomControls();
    }

    @Override
    public final boolean canZoomIn() {
        return webView.canZoomIn();
    }

    @Override
    public final boolean canZoomOut() {
        return webView.canZoomOut();
    }

    @Override
    public final boolean zoomIn() {
        return webView.zoomIn();
    }

    @Override
    public final boolean zoomOut() {
        return webView.zoomOut();
    }

    @Override
    public final void zoomBy(float zoomFactor) {
        // zoomFactor is not range-checked here; any limit belongs to the engine.
        webView.zoomBy(zoomFactor);
    }

    @Override
    public final void clearMatches() {
        webView.clearMatches();
    }

    @Override
    public final void findAllAsync(String find) {
        webView.findAllAsync(find);
    }

    @Override
    public final void findNext(boolean forward) {
        webView.findNext(forward);
    }

    @Override
    public final void documentHasImages(Message frame) {
        webView.documentHasImages(frame);
    }

    @Override
    public final void setMapTrackballToArrowKeys(boolean setMap) {
        webView.setMapTrackballToArrowKeys(setMap);
    }

    @Override
    public final void flingScroll(int vx, int vy) {
        webView.flingScroll(vx, vy);
    }

    @Override
    public final void requestFocusNodeHref(Message hrefMsg) {
        webView.requestFocusNodeHref(hrefMsg);
    }

    @Override
    public final void requestImageRef(Message msg) {
        webView.requestImageRef(msg);
    }

    @Override
    public final void freeMemory() {
        webView.freeMemory();
    }

    @Override
    public final void emulateShiftHeld() {
        webView.emulateShiftHeld();
    }

    @Override
    public final void setNetworkAvailable(boolean networkUp) {
        webView.setNetworkAvailable(networkUp);
    }

    @Override
    public final void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        webView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public final String[] getHttpAuthUsernamePassword(String host, String realm) {
        // Returns the engine's array unchanged. Nothing is stored in the layout.
        return webView.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public final void savePassword(String host, String username, String password) {
        webView.savePassword(host, username, password);
    }

    @Override
    public final boolean showFindDialog(String text, boolean showIme) {
        return webView.showFindDialog(text, showIme);
    }

    @Override
    public final void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public final float getScale() {
        return webView.getScale();
    }

    @Override
    public final void setInitialScale(int scaleInPercent) {
        // The percent value goes through as given. This layout applies no scaling of its own.
        webView.setInitialScale(scaleInPercent);
    }

    @Override
    public final void invokeZoomPicker() {
        webView.invokeZoomPicker();
    }

    @Override
    public final IWebView.HitTestResult getHitTestResult() {
        // The hit test result object comes from the engine and is returned as given.
        return webView.getHitTestResult();
    }

    @Override
    public final String getTitle() {
        return webView.getTitle();
    }

    @Override
    public final Bitmap getFavicon() {
        return webView.getFavicon();
    }

    @Override
    public final String getTouchIconUrl() {
        return webView.getTouchIconUrl();
    }

    @Override
    public final void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // The script and callback are passed to the engine. The layout neither runs the script nor
        // calls the callback.
        webView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public final String getUrl() {
        return webView.getUrl();
    }

    @Override
    public final String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public final int getProgress() {
        return webView.getProgress();
    }

    @Override
    public final int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public final int getContentWidth() {
        return webView.getContentWidth();
    }

    @Override
    public final int getVisibleTitleHeight() {
        return webView.getVisibleTitleHeight();
    }

    @Override
    public final Picture capturePicture() {
        return webView.capturePicture();
    }

    @Override
    public final int findAll(String find) {
        return webView.findAll(find);
    }

    @Override
    public final ViewGroup getWebView() {
        // Returns this layout rather than webView, so callers that place, size or remove the web
        // view act on the layout.
        return this;
    }

    // The layout's own view handling, for the engine and the proxy.

    @Override
    public final boolean super_dispatchKeyEvent(KeyEvent keyEvent) {
        // ViewGroup.dispatchKeyEvent handles the event in the layout when the layout itself has
        // focus. Otherwise it passes the event to the focused child.
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final boolean super_onKeyDown(int code, KeyEvent keyEvent) {
        return super.onKeyDown(code, keyEvent);
    }

    @Override
    public final boolean super_onKeyUp(int code, KeyEvent keyEvent) {
        return super.onKeyUp(code, keyEvent);
    }

    @Override
    public final boolean super_onKeyMultiple(int code, int count, KeyEvent keyEvent) {
        return super.onKeyMultiple(code, count, keyEvent);
    }

    @Override
    public final boolean super_onTouchEvent(MotionEvent motionEvent) {
        // Runs View.onTouchEvent for the layout itself: press, click and long-press handling. It
        // returns true when the layout is clickable.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public final boolean super_onTrackballEvent(MotionEvent motionEvent) {
        return super.onTrackballEvent(motionEvent);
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
    public final InputConnection super_onCreateInputConnection(EditorInfo editorInfo) {
        return super.onCreateInputConnection(editorInfo);
    }

    @Override
    public final void super_dispatchDraw(Canvas canvas) {
        // ViewGroup.dispatchDraw draws each child of the layout on the canvas. The engine's
        // drawing runs through dispatchDraw_inner instead.
        super.dispatchDraw(canvas);
    }

    @Override
    public final void super_onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void super_onScrollChanged(int l, int t, int oldl, int oldt) {
        // View.onScrollChanged for the layout notifies accessibility and any scroll-change
        // listener of the new position.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public final boolean super_performAccessibilityAction(int action, Bundle arguments) {
        return super.performAccessibilityAction(action, arguments);
    }

    public final boolean super_performLongClick() {
        return super.performLongClick();
    }

    public final void super_scrollTo(int scrollX, int scrollY) {
        // View.scrollTo moves the layout's content, children included. A call with the current
        // position does nothing and makes no callback.
        super.scrollTo(scrollX, scrollY);
    }

    public final boolean super_requestFocus(int direction, Rect previouslyFocusedRect) {
        // The View focus path of the layout, separate from requestFocus_inner, which asks the
        // engine.
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public final void super_computeScroll() {
        // This is View's computeScroll, which FrameLayout leaves empty. The engine's scrolling
        // step is computeScroll_inner.
        super.computeScroll();
    }

    public final int super_getScrollBarStyle() {
        // Returns the style set on this layout, SCROLLBARS_INSIDE_OVERLAY unless changed.
        // setScrollBarStyle_inner sets the engine's style, not this one.
        return super.getScrollBarStyle();
    }

    public final void super_onDrawVerticalScrollBar(Canvas canvas, Drawable scrollBar, int l, int t, int r, int b) {
        // View draws scrollBar inside the rectangle l, t, r, b on the canvas. The bar's look comes
        // from the drawable, not from this layout.
        super.onDrawVerticalScrollBar(canvas, scrollBar, l, t, r, b);
    }

    public final boolean super_setFrame(int left, int top, int right, int bottom) {
        // View.setFrame sets the four edges and returns true when the position or size changed.
        // For example, moving from 0,0,100,100 to 0,0,100,200 returns true and triggers
        // onSizeChanged.
        return super.setFrame(left, top, right, bottom);
    }

    public final void super_setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    public final void super_setMeasuredDimension(int measuredWidth, int measuredHeight) {
        // Records the measured size of the layout. For example, 1080 and 1920 make
        // getMeasuredWidth return 1080 and getMeasuredHeight return 1920.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public final void super_onScrollChangedRaw(int l, int t, int oldl, int oldt) {
        // Calls onScrollChanged without the super qualifier. Because this class does not override
        // it, the same FrameLayout code as super_onScrollChanged runs.
        onScrollChanged(l, t, oldl, oldt);
    }

    public final boolean super_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                            int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                            boolean isTouchEvent) {
        // View.overScrollBy adds each delta to the scroll position and clamps it between minus the
        // allowance and the range plus the allowance. It then calls onOverScrolled and returns
        // true if either axis was clamped. An over-scroll mode of NEVER makes the allowance zero.
        // Example: with scrollY 0, deltaY -50, scrollRangeY 1000 and maxOverScrollY 0, y becomes
        // -50, is clamped to 0, and the call returns true.
        return overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    public final boolean super_awakenScrollBars(int duration, boolean invalidate) {
        // Returns false when the layout has no scroll bar enabled, in which case nothing is shown.
        return awakenScrollBars(duration, invalidate);
    }

    public final float super_getVerticalScrollFactor() {
        // Returns View's factor, taken from the theme's list item height: the distance in pixels
        // of one vertical scroll step from a mouse wheel or similar input.
        return getVerticalScrollFactor();
    }

    public final float super_getHorizontalScrollFactor() {
        return getHorizontalScrollFactor();
    }

    public final int super_getHorizontalScrollbarHeight() {
        return getHorizontalScrollbarHeight();
    }

    /** Sets the scroll position without the scroll-changed callbacks that scrollTo makes. */
    public final void setScrollXRaw(int scrollX) {
        // Writes View's protected mScrollX directly, so no invalidate happens either. The new
        // position shows on the next draw that some other change causes.
        mScrollX = scrollX;
    }

    public final void setScrollYRaw(int scrollY) {
        // The vertical twin. Calling both raw setters moves the position on both axes with no
        // callback between them.
        mScrollY = scrollY;
    }
}
