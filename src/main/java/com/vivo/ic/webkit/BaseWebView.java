/*
 * Builds its web core once, during construction, then forwards each WebView method to it one for
 * one and returns the core's result unchanged. init chooses between an adapter loaded by class
 * name and the system adapter, adds the chosen core's view to the frame as a full-size child, and
 * stores the core in mWebView, which every later call reads. No method of this class replaces
 * mWebView after init, so the core chosen there serves the frame for its whole life, and calls
 * made through the frame and through the core's view reach the same page.
 */
package com.vivo.ic.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.webkit.ValueCallback;

import com.vivo.ic.multiwebview.multi.WebChecker;
import com.vivo.ic.multiwebview.multi.sys.WebViewAndroidAdapter;

import java.util.Map;

/**
 * The web view a layout holds: a frame around the view of the web core that WebChecker picks when
 * it is built (the v5 core with singularity enabled and compiled in, else the system WebView).
 * Every WebView call goes to that core; the view calls (layout, focus, background, scrolling of
 * the frame) stay the frame's own.
 */
public class BaseWebView extends FrameLayout implements WebView {
    /**
     * The adapter is named only as a string, so this class has no compile-time link to it; when
     * the class is absent from the app, Class.forName throws and init falls back to the system
     * adapter.
     */
    private static final String QD_ADAPTER_CLASS = "com.vivo.ic.multiwebview.multi.compat.WebViewQdAdapter";

    /**
     * Set by init in every constructor and non-null afterwards, because the fallback always
     * assigns the system adapter. Every delegate below dereferences it without a null check. A
     * subclass that assigned another core would leave the first core's view as the frame's child,
     * so the page on screen and the one the calls reach would differ.
     */
    protected WebView mWebView;

    /**
     * Each constructor calls super first and then init, so the frame exists before the core's view
     * is added to it.
     */
    public BaseWebView(Context context) {
        super(context);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The core is built without the frame's attributes, so it does not take the frame's id.
        // The v5 core's adapter is looked up by name, like WebChecker's check of the v5 classes:
        // an app built without it falls back to the system WebView.
        if (WebChecker.isSingularityEnabled() && WebChecker.isCompiled()) {
            // Catching Throwable sends every failure to the fallback below: a missing class, no
            // constructor taking a Context, an exception thrown inside that constructor, or an
            // instance that does not implement WebView and fails the cast with ClassCastException.
            try {
                mWebView = (WebView) Class.forName(QD_ADAPTER_CLASS).getConstructor(Context.class).newInstance(context);
            } catch (Throwable t) {
                // The assignment above runs only after the cast succeeds, so mWebView is already
                // null here. Setting it again makes the null check below the single place that
                // decides on the fallback.
                mWebView = null;
            }
        }
        // Null here in two cases: the enabled-and-compiled check was false, or loading the adapter
        // failed.
        if (mWebView == null) {
            mWebView = new WebViewAndroidAdapter(context);
        }
        // MATCH_PARENT on both axes makes the core's view fill the frame. For example, a frame
        // laid out at 1080 by 1920 pixels gives the core the same 1080 by 1920, so the frame's
        // layout alone sets the page area.
        addView(mWebView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the frame, not the core, which getWebView gives. Code that puts this web view into a
     * layout must use this view: the core's view already has this frame as its parent, and adding
     * a view that has a parent to another ViewGroup throws IllegalStateException.
     */
    @Override
    public View getView() {
        return this;
    }

    /**
     * The core's own view inside the frame.
     */
    @Override
    public View getWebView() {
        return mWebView.getWebView();
    }

    @Override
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
     * These public scroll methods also override View's protected methods of the same names. View
     * code that asks the frame for its horizontal offset and range, or its vertical offset, range
     * and extent, such as canScrollVertically, therefore gets the core's page numbers rather than
     * the frame's.
     */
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
        return mWebView.copyBackForwardList();
    }

    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter() {
        return mWebView.createPrintDocumentAdapter();
    }

    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return mWebView.createPrintDocumentAdapter(documentName);
    }

    /**
     * Only the core is told. The frame keeps the core's view as its child and mWebView still
     * points to the core, so calls made after this still reach the same core.
     */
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
    public HitTestResult getHitTestResult() {
        return mWebView.getHitTestResult();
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
    public WebSettings getSettings() {
        return mWebView.getSettings();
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
        return mWebView.getWebChromeClient();
    }

    @Override
    public WebViewClient getWebViewClient() {
        return mWebView.getWebViewClient();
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
        mWebView.postVisualStateCallback(requestId, callback);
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
    public void requestFocusNodeHref(Message hrefMsg) {
        mWebView.requestFocusNodeHref(hrefMsg);
    }

    @Override
    public void requestImageRef(Message msg) {
        mWebView.requestImageRef(msg);
    }

    /**
     * State is read only from the core's part of the bundle; the frame adds nothing of its own to
     * it or takes nothing from it.
     */
    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        return mWebView.restoreState(inState);
    }

    @Override
    public void resumeTimers() {
        mWebView.resumeTimers();
    }

    @Override
    public void savePassword(String host, String username, String password) {
        mWebView.savePassword(host, username, password);
    }

    /**
     * Only the core writes into outState, and the list it returns is passed back unchanged.
     */
    @Override
    public WebBackForwardList saveState(Bundle outState) {
        return mWebView.saveState(outState);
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
    public void setCertificate(SslCertificate certificate) {
        mWebView.setCertificate(certificate);
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        mWebView.setDownloadListener(listener);
    }

    /**
     * The interceptor goes to the core, so it sees the core's view callbacks. The frame's own
     * callbacks, such as its onInterceptTouchEvent or onSizeChanged, are not routed to it.
     */
    @Override
    public void setEventInterceptor(EventInterceptor interceptor) {
        mWebView.setEventInterceptor(interceptor);
    }

    @Override
    public void setFindListener(FindListener listener) {
        mWebView.setFindListener(listener);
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
    public void setNetworkAvailable(boolean networkUp) {
        mWebView.setNetworkAvailable(networkUp);
    }

    @Override
    public void setPictureListener(PictureListener listener) {
        mWebView.setPictureListener(listener);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        mWebView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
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
}
