/*
 * Exposes an engine-backed view, WebViewQd, through the com.vivo.ic.webkit WebView interface. Most
 * methods forward straight to the single WebViewQd created in the constructor. Calls that hand
 * over or return engine types wrap them on the way through: hit test results, back/forward lists,
 * settings, the download, find and picture listeners, and both clients. The adapter is not itself
 * a View; getView hands out the wrapped WebViewQd for placing in a layout. The clients a caller
 * sets are kept next to their engine wrappers so the getters return the caller's own objects.
 */
package com.vivo.ic.multiwebview.multi.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeProvider;
import android.webkit.ValueCallback;

import app.holder.DispatchHelper;
import app.wrapper.DelegateHost;

import com.vivo.ic.multiwebview.util.Reflector;
import com.vivo.ic.webkit.DownloadListener;
import com.vivo.ic.webkit.EventInterceptor;
import com.vivo.ic.webkit.WebBackForwardList;
import com.vivo.ic.webkit.WebChromeClient;
import com.vivo.ic.webkit.WebSettings;
import com.vivo.ic.webkit.WebView;
import com.vivo.ic.webkit.WebViewClient;

import java.util.Map;

public class WebViewQdAdapter implements WebView {
    /**
     * The one wrapped view, assigned in whichever constructor runs and used by every forwarding
     * call, so each constructor must set it.
     */
    private WebViewQd mWebView;
    /**
     * The caller's own client as last passed to setWebViewClient, not the WebViewClientQd given to
     * the engine; null until set or after clearing.
     */
    private WebViewClient mWebViewClient;
    /**
     * The caller's own chrome client, kept for getWebChromeClient; the engine only ever sees a
     * WebChromeClientQd built around it.
     */
    private WebChromeClient mWebChromeClient;

    /**
     * Each constructor mirrors a standard View constructor and only creates the wrapped WebViewQd
     * with the same arguments.
     */
    public WebViewQdAdapter(Context context) {
        mWebView = new WebViewQd(context);
    }

    public WebViewQdAdapter(Context context, AttributeSet attrs) {
        mWebView = new WebViewQd(context, attrs);
    }

    public WebViewQdAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        mWebView = new WebViewQd(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressLint({"JavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return mWebView.canGoBackOrForward(steps);
    }

    @Override
    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    @Override
    public boolean canZoomIn() {
        return mWebView.canZoomIn();
    }

    @Override
    public boolean canZoomOut() {
        return mWebView.canZoomOut();
    }

    @Override
    public Picture capturePicture() {
        return mWebView.capturePicture();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        mWebView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        mWebView.clearFormData();
    }

    @Override
    public void clearHistory() {
        mWebView.clearHistory();
    }

    @Override
    public void clearMatches() {
        mWebView.clearMatches();
    }

    @Override
    public void clearSslPreferences() {
        mWebView.clearSslPreferences();
    }

    @Override
    public void clearView() {
        mWebView.clearView();
    }

    /**
     * Android's View declares the compute scroll methods protected, so they are found and invoked
     * on the wrapped view by reflection. ignored() is checked after the lookup and again after the
     * call; if either reports a failure the result is -1 instead of an exception, otherwise the
     * returned Integer is unboxed.
     */
    @Override
    public int computeHorizontalScrollOffset() {
        Reflector.QuietReflector _reflect = Reflector.QuietReflector.with(mWebView).method("computeHorizontalScrollOffset");
        if (!_reflect.ignored()) {
            Integer res = (Integer) _reflect.callByCaller(mWebView);
            if (_reflect.ignored()) {
                return -1;
            } else {
                return res.intValue();
            }
        }
        // Reached when the lookup itself failed, so the call is never attempted.
        return -1;
    }

    /**
     * Same reflective lookup and -1 failure value as the horizontal offset getter, here for the
     * total horizontal range.
     */
    @Override
    public int computeHorizontalScrollRange() {
        Reflector.QuietReflector _reflect = Reflector.QuietReflector.with(mWebView).method("computeHorizontalScrollRange");
        if (!_reflect.ignored()) {
            Integer res = (Integer) _reflect.callByCaller(mWebView);
            if (_reflect.ignored()) {
                return -1;
            } else {
                return res.intValue();
            }
        }
        return -1;
    }

    /**
     * Same reflective pattern; callers combining extent, offset and range should check each for -1
     * before doing arithmetic with them.
     */
    @Override
    public int computeVerticalScrollExtent() {
        Reflector.QuietReflector _reflect = Reflector.QuietReflector.with(mWebView).method("computeVerticalScrollExtent");
        if (!_reflect.ignored()) {
            Integer res = (Integer) _reflect.callByCaller(mWebView);
            if (_reflect.ignored()) {
                return -1;
            } else {
                return res.intValue();
            }
        }
        return -1;
    }

    /**
     * Same reflective pattern for the vertical offset.
     */
    @Override
    public int computeVerticalScrollOffset() {
        Reflector.QuietReflector _reflect = Reflector.QuietReflector.with(mWebView).method("computeVerticalScrollOffset");
        if (!_reflect.ignored()) {
            Integer res = (Integer) _reflect.callByCaller(mWebView);
            if (_reflect.ignored()) {
                return -1;
            } else {
                return res.intValue();
            }
        }
        return -1;
    }

    /**
     * Same reflective pattern for the total vertical range.
     */
    @Override
    public int computeVerticalScrollRange() {
        Reflector.QuietReflector _reflect = Reflector.QuietReflector.with(mWebView).method("computeVerticalScrollRange");
        if (!_reflect.ignored()) {
            Integer res = (Integer) _reflect.callByCaller(mWebView);
            if (_reflect.ignored()) {
                return -1;
            } else {
                return res.intValue();
            }
        }
        return -1;
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        // The engine's list goes through absWebBackForwardList, so a null engine result comes back
        // as null.
        return absWebBackForwardList(mWebView.copyBackForwardList());
    }

    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter() {
        return null;
    }

    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return null;
    }

    @Override
    public void destroy() {
        mWebView.destroy();
    }

    @Override
    public void documentHasImages(Message response) {
        mWebView.documentHasImages(response);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mWebView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public int findAll(String find) {
        return mWebView.findAll(find);
    }

    @Override
    public void findAllAsync(String find) {
        mWebView.findAllAsync(find);
    }

    @Override
    public View findFocus() {
        return mWebView.findFocus();
    }

    @Override
    public void findNext(boolean forward) {
        mWebView.findNext(forward);
    }

    @Override
    public void flingScroll(int vx, int vy) {
        mWebView.flingScroll(vx, vy);
    }

    @Override
    public void freeMemory() {
        mWebView.freeMemory();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return mWebView.getAccessibilityClassName();
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return mWebView.getAccessibilityNodeProvider();
    }

    @Override
    public SslCertificate getCertificate() {
        return mWebView.getCertificate();
    }

    @Override
    public int getContentHeight() {
        return mWebView.getContentHeight();
    }

    @Override
    public Bitmap getFavicon() {
        return mWebView.getFavicon();
    }

    @Override
    public Handler getHandler() {
        return mWebView.getHandler();
    }

    @Override
    public WebView.HitTestResult getHitTestResult() {
        // A null engine result passes through as null; otherwise a new HitTestResultWrapper is
        // built on every call, so nothing is cached between calls.
        com.vivo.v5.webkit.WebView.HitTestResult result = mWebView.getHitTestResult();
        if (null == result) {
            return null;
        }
        return new HitTestResultWrapper(result);
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return mWebView.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public String getOriginalUrl() {
        return mWebView.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        return mWebView.getProgress();
    }

    @Override
    public float getScale() {
        return mWebView.getScale();
    }

    @Override
    public int getScrollX() {
        // The position comes from WebViewQd.getScrollXCompat; the adapter holds no scroll state of
        // its own.
        return mWebView.getScrollXCompat();
    }

    @Override
    public int getScrollY() {
        return mWebView.getScrollYCompat();
    }

    @Override
    public WebSettings getSettings() {
        // A new WebSettingsQdAdapter is built around the engine's settings on every call, so two
        // calls return different objects and should not be compared by identity.
        return new WebSettingsQdAdapter(mWebView.getSettings());
    }

    @Override
    public String getTitle() {
        return mWebView.getTitle();
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public View getView() {
        // Returns the wrapped WebViewQd itself, the View to add to a layout; getWebView instead
        // returns whatever WebViewQd.getWebView gives.
        return mWebView;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        // Returns the caller's client stored by setWebChromeClient, never the WebChromeClientQd
        // wrapper handed to the engine.
        return mWebChromeClient;
    }

    @Override
    public View getWebView() {
        return mWebView.getWebView();
    }

    @Override
    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        mWebView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        mWebView.goForward();
    }

    @Override
    public void invokeZoomPicker() {
        mWebView.invokeZoomPicker();
    }

    @Override
    public boolean isPrivateBrowsingEnabled() {
        return mWebView.isPrivateBrowsingEnabled();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        mWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mWebView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void onPause() {
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return mWebView.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return mWebView.overlayVerticalScrollbar();
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return mWebView.pageDown(bottom);
    }

    @Override
    public boolean pageUp(boolean top) {
        return mWebView.pageUp(top);
    }

    @Override
    public void pauseTimers() {
        mWebView.pauseTimers();
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        mWebView.postUrl(url, postData);
    }

    @Override
    public void postVisualStateCallback(long requestId, VisualStateCallback callback) {

    }

    @Override
    public void reload() {
        mWebView.reload();
    }

    @Override
    public void removeJavascriptInterface(String name) {
        mWebView.removeJavascriptInterface(name);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        return mWebView.requestChildRectangleOnScreen(child, rect, immediate);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return mWebView.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        mWebView.requestFocusNodeHref(hrefMsg);
    }

    @Override
    public void requestImageRef(Message msg) {
        mWebView.requestImageRef(msg);
    }

    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        // The engine restores from the bundle, and the list it returns goes through the same
        // null-preserving wrapper as saveState and copyBackForwardList.
        return absWebBackForwardList(mWebView.restoreState(inState));
    }

    @Override
    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    @Override
    public void savePassword(String host, String username, String password) {
        mWebView.savePassword(host, username, password);
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        return absWebBackForwardList(mWebView.saveState(outState));
    }

    @Override
    public void saveWebArchive(String filename) {
        mWebView.saveWebArchive(filename);
    }

    @Override
    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        mWebView.saveWebArchive(basename, autoname, callback);
    }

    @Override
    public void setBackgroundColor(int color) {
        mWebView.setBackgroundColor(color);
    }

    @Override
    public void setCertificate(SslCertificate certificate) {
        mWebView.setCertificate(certificate);
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        // The listener reaches the engine inside a new DispatchHelper rather than directly; a null
        // listener is still wrapped, so the engine always receives a non-null helper.
        DispatchHelper dispatchHelper = new DispatchHelper(19, listener);
        mWebView.setDownloadListener(dispatchHelper);
    }

    @Override
    public void setEventInterceptor(EventInterceptor interceptor) {
        // Passed through with no wrapper, unlike the download, find and picture listeners, since
        // the wrapped view's setter takes this interface type as is.
        mWebView.setEventInterceptor(interceptor);
    }

    @Override
    public void setFindListener(WebView.FindListener listener) {
        // Each call builds a fresh FindListenerWrapper, and a null listener is still wrapped
        // rather than clearing the engine's listener.
        FindListenerWrapper findListener = new FindListenerWrapper(listener);
        mWebView.setFindListener(findListener);
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        mWebView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        mWebView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        mWebView.setInitialScale(scaleInPercent);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        mWebView.setLayerType(layerType, paint);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Layout params go to the wrapped view, the one actually placed in a hierarchy through
        // getView.
        mWebView.setLayoutParams(layoutParams);
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        mWebView.setNetworkAvailable(networkUp);
    }

    @Override
    public void setOverScrollMode(int mode) {
        mWebView.setOverScrollMode(mode);
    }

    @Override
    public void setPictureListener(WebView.PictureListener listener) {
        // The wrapper receives this adapter as well as the listener; as with the find listener,
        // null is still wrapped.
        PictureListenerWrapper pictureListener = new PictureListenerWrapper(this, listener);
        mWebView.setPictureListener(pictureListener);
    }

    @Override
    public void setScrollBarStyle(int style) {
        mWebView.setScrollBarStyle(style);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        mWebView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The caller's client is stored before the engine is updated so getWebChromeClient returns
        // it; null clears the engine's client instead of wrapping null, and each call builds a
        // fresh WebChromeClientQd.
        mWebChromeClient = client;
        mWebView.setWebChromeClient(client == null ? null : new WebChromeClientQd(client));
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Same order as setWebChromeClient: store the caller's client, then give the engine a new
        // WebViewClientQd, or null to clear it.
        mWebViewClient = client;
        mWebView.setWebViewClient(client == null ? null : new WebViewClientQd(client));
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return mWebView.shouldDelayChildPressedState();
    }

    @Override
    public boolean showFindDialog(String text, boolean showIme) {
        return mWebView.showFindDialog(text, showIme);
    }

    @Override
    public void stopLoading() {
        mWebView.stopLoading();
    }

    @Override
    public void zoomBy(float zoomFactor) {
        mWebView.zoomBy(zoomFactor);
    }

    @Override
    public boolean zoomIn() {
        return mWebView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return mWebView.zoomOut();
    }

    /**
     * Turns an engine back/forward list into the interface type by wrapping it in a DelegateHost;
     * null maps to null so copy, save and restore callers can test for absence.
     */
    private WebBackForwardList absWebBackForwardList(com.vivo.v5.webkit.WebBackForwardList result) {
        if (null == result) {
            return null;
        }
        return new DelegateHost(19, result);
    }

    /**
     * Maps an engine WebView back to an interface-level WebView through its parent: the parent is
     * returned if it implements com.vivo.ic.webkit.WebView, otherwise null. Because this adapter
     * is not a View it is never that parent, so a match needs a parent view that itself implements
     * the interface. source must be non-null, since getParent is called on it unconditionally.
     */
    final WebView getWebView(com.vivo.v5.webkit.WebView source) {
        WebView webView = null;
        ViewParent p = source.getParent();
        if (p instanceof WebView) {
            return (WebView) p;
        }
        return webView;
    }
}
