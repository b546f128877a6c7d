/*
 * Every call on the WebView interface is forwarded to a single WebViewAndroid built in the
 * constructor, so the inner view's state is the adapter's state. The adapter is not itself a View;
 * getView and getWebView give the view that goes into a layout. Platform results that have
 * com.vivo.ic counterparts (hit test results, back/forward lists, settings) are wrapped on the way
 * out. Clients and the download, find, picture and visual-state listeners are wrapped on the way
 * in. The platform WebView expects its calls on its UI thread, and this adapter adds no thread
 * switching of its own.
 */
package com.vivo.ic.multiwebview.multi.sys;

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

import com.vivo.ic.webkit.DownloadListener;
import com.vivo.ic.webkit.EventInterceptor;
import com.vivo.ic.webkit.WebBackForwardList;
import com.vivo.ic.webkit.WebChromeClient;
import com.vivo.ic.webkit.WebSettings;
import com.vivo.ic.webkit.WebView;
import com.vivo.ic.webkit.WebViewClient;

import java.util.Map;

/**
 * Implements the com.vivo.ic.webkit WebView interface on the system web core by forwarding each
 * call to a WebViewAndroid that this adapter creates and keeps for its whole life. Platform values
 * are wrapped into the com.vivo.ic types on the way back.
 */
public class WebViewAndroidAdapter implements WebView {
    /**
     * Every forwarding method dereferences this field without a null check; that holds because
     * each constructor assigns it before returning.
     */
    private WebViewAndroid mWebView;
    /**
     * Holds the caller's own client, not the wrapper handed to the inner view, so the getters
     * return exactly the object that was set.
     */
    private WebViewClient mWebViewClient;
    /**
     * Returned by getWebChromeClient. The inner view holds a WebChromeClientAndroid around it, or
     * null when null was set.
     */
    private WebChromeClient mWebChromeClient;

    public WebViewAndroidAdapter(Context context) {
        mWebView = new WebViewAndroid(context);
    }

    public WebViewAndroidAdapter(Context context, AttributeSet attrs) {
        mWebView = new WebViewAndroid(context, attrs);
    }

    /**
     * defStyleAttr goes on to the inner view's constructor, so a style attribute styles the
     * platform view rather than the adapter.
     */
    public WebViewAndroidAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        mWebView = new WebViewAndroid(context, attrs, defStyleAttr);
    }

    @Override
    public WebView.HitTestResult getHitTestResult() {
        // A null result passes through as null, and any other result is wrapped.
        android.webkit.WebView.HitTestResult result = mWebView.getHitTestResult();
        if (null == result) {
            return null;
        }
        return new HitTestResultAdapter(result);
    }

    @Override
    public WebSettings getSettings() {
        // Each call builds a new WebSettingsAndroidAdapter around whatever the inner view's
        // getSettings returns, so two calls never give the same wrapper object; compare or keep
        // the settings field, not the wrapper.
        return new WebSettingsAndroidAdapter(mWebView.getSettings());
    }

    @Override
    public View getView() {
        // Size, attach and focus this view; the adapter has no view of its own for these.
        return mWebView;
    }

    @Override
    public View getWebView() {
        return mWebView;
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        // Null clears the inner listener instead of wrapping null.
        mWebView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client;
        // Null clears the inner client instead of wrapping null.
        mWebView.setWebChromeClient(client == null ? null : new WebChromeClientAndroid(client));
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client;
        // The same null rule applies here as for the chrome client. A new WebViewClientAndroid is
        // made on every non-null call.
        mWebView.setWebViewClient(client == null ? null : new WebViewClientAndroid(client));
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // On the platform view only methods marked with @JavascriptInterface are reachable from
        // the page, and a newly added name appears to the page after the next load.
        mWebView.addJavascriptInterface(object, name);
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        // steps counts history entries: -2 asks whether going back two is possible, and 1 whether
        // going forward one is. goBackOrForward takes the same count.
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

    @Override
    public int computeHorizontalScrollOffset() {
        return mWebView.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return mWebView.computeHorizontalScrollRange();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return mWebView.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return mWebView.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return mWebView.computeVerticalScrollRange();
    }

    @Override
    public WebBackForwardList copyBackForwardList() {
        return absWebBackForwardList(mWebView.copyBackForwardList());
    }

    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter() {
        return mWebView.createPrintDocumentAdapter();
    }

    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return mWebView.createPrintDocumentAdapter(documentName);
    }

    @Override
    public void destroy() {
        // After destroy the inner view must not be used. Because the adapter forwards every call
        // to it, the adapter must not be used either.
        mWebView.destroy();
    }

    @Override
    public void documentHasImages(Message response) {
        mWebView.documentHasImages(response);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // The platform hands the script's result to resultCallback on the UI thread as a JSON
        // value in string form; a script that yields the string ok arrives as "ok", quotes
        // included.
        mWebView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public int findAll(String find) {
        return mWebView.findAll(find);
    }

    @Override
    public void findAllAsync(String find) {
        // The matches are reported through the listener given to setFindListener, which reaches
        // the platform through FindListenerAdapter; findNext then moves between those matches.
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
        // This is the inner view's handler, which is null while that view is not attached to a
        // window.
        return mWebView.getHandler();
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
        // The load progress of the current page, from 0 to 100.
        return mWebView.getProgress();
    }

    @Override
    public float getScale() {
        return mWebView.getScale();
    }

    @Override
    public int getScrollX() {
        return mWebView.getScrollX();
    }

    @Override
    public int getScrollY() {
        return mWebView.getScrollY();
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
    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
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
        // Negative steps go back and positive steps go forward. The platform does nothing when the
        // count reaches past the history, so check canGoBackOrForward with the same value first
        // when that matters.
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
        // This pauses only this view. The JavaScript timers of all web views in the process are
        // paused by pauseTimers instead.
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
        // The effect is global: it pauses layout, parsing and JavaScript timers of every WebView
        // in the process, not only this one, until resumeTimers is called.
        mWebView.pauseTimers();
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        mWebView.postUrl(url, postData);
    }

    @Override
    public void postVisualStateCallback(long requestId, VisualStateCallback callback) {
        // requestId goes unchanged to the platform, which hands it back with the callback once the
        // view's state is ready to draw.
        mWebView.postVisualStateCallback(requestId, new VisualStateCallbackAdapter(callback));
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
        // The platform returns null when the bundle could not be restored, and
        // absWebBackForwardList keeps that null.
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
        // A null from the platform, meaning nothing was saved, is passed on as null.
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
    public void setEventInterceptor(EventInterceptor interceptor) {
        // The interceptor goes to the inner view unwrapped, since it is already a com.vivo.ic
        // type.
        mWebView.setEventInterceptor(interceptor);
    }

    @Override
    public void setFindListener(FindListener listener) {
        // Each call wraps the listener in a new FindListenerAdapter, which replaces the one set
        // before.
        mWebView.setFindListener(new FindListenerAdapter(listener));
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
        // 0 lets the platform choose its default scale; 150 starts the page at 150%.
        mWebView.setInitialScale(scaleInPercent);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        mWebView.setLayerType(layerType, paint);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // These layout params apply to the inner view, the view that actually sits in the parent
        // layout.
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
    public void setPictureListener(PictureListener listener) {
        mWebView.setPictureListener(new PictureListenerAdapter(this, listener));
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
     * Shared by copyBackForwardList, saveState and restoreState. Null stays null, and anything
     * else is wrapped.
     */
    private WebBackForwardList absWebBackForwardList(android.webkit.WebBackForwardList result) {
        if (null == result) {
            return null;
        }
        return new WebBackForwardListAdapter(result);
    }

    /**
     * Returns the parent of source when that parent implements WebView, otherwise null; source
     * itself is never returned.
     */
    final WebView getWebView(android.webkit.WebView source) {
        // WebView here is the com.vivo.ic.webkit interface, so the check matches a parent that
        // implements it, not a plain platform android.webkit.WebView parent.
        ViewParent p = source.getParent();
        if (p instanceof WebView) {
            return (WebView) p;
        }
        return null;
    }
}
