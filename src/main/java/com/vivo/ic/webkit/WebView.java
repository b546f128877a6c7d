/*
 * Declares everything a page host can do with a web view: loading and navigation, back-forward
 * history, find-in-page, zoom and scroll queries, JavaScript bridging, saving and restoring state,
 * and setting the clients and listeners. Calls that answer later return nothing and deliver their
 * result through a listener or callback interface nested here, a ValueCallback, or a Message
 * argument.
 */
package com.vivo.ic.webkit;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeProvider;
import android.webkit.ValueCallback;

import java.util.Map;

/**
 * A web view on either web core (the system's or the bundled one): the calls a page host makes,
 * in the shape of the platform WebView. The view to add to a layout is getView().
 */
public interface WebView {

    /**
     * What was under the last touch: its type and extra data (a link or image URL).
     */
    interface HitTestResult {
        String getExtra();

        int getType();
    }

    /**
     * Registered with setPictureListener; each new picture arrives together with the WebView that
     * drew it.
     */
    interface PictureListener {
        void onNewPicture(WebView view, Picture picture);
    }

    /**
     * Registered with setFindListener, this is how findAllAsync reports matches, since that call
     * returns nothing; the ordinal and count let a caller show a position such as 2 of 7.
     */
    interface FindListener {
        void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
    }

    /**
     * Receives the requestId that was passed to postVisualStateCallback, so one callback can tell
     * several pending requests apart.
     */
    interface VisualStateCallback {
        void onComplete(long requestId);
    }

    void addJavascriptInterface(Object object, String name);

    boolean canGoBack();

    boolean canGoBackOrForward(int steps);

    boolean canGoForward();

    boolean canZoomIn();

    boolean canZoomOut();

    Picture capturePicture();

    void clearCache(boolean includeDiskFiles);

    void clearFormData();

    void clearHistory();

    void clearMatches();

    void clearSslPreferences();

    void clearView();

    int computeHorizontalScrollOffset();

    int computeHorizontalScrollRange();

    int computeVerticalScrollExtent();

    int computeVerticalScrollOffset();

    int computeVerticalScrollRange();

    WebBackForwardList copyBackForwardList();

    PrintDocumentAdapter createPrintDocumentAdapter();

    PrintDocumentAdapter createPrintDocumentAdapter(String documentName);

    void destroy();

    /**
     * Answers through the given Message rather than a return value, so the caller supplies a
     * Message bound to its own Handler.
     */
    void documentHasImages(Message response);

    /**
     * The script's result comes back as a String through resultCallback, not as a return value.
     */
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    /**
     * Returns an int at once, unlike findAllAsync just below, which reports through the
     * FindListener.
     */
    int findAll(String find);

    void findAllAsync(String find);

    View findFocus();

    void findNext(boolean forward);

    void flingScroll(int vx, int vy);

    void freeMemory();

    CharSequence getAccessibilityClassName();

    AccessibilityNodeProvider getAccessibilityNodeProvider();

    SslCertificate getCertificate();

    int getContentHeight();

    Bitmap getFavicon();

    Handler getHandler();

    HitTestResult getHitTestResult();

    String[] getHttpAuthUsernamePassword(String host, String realm);

    String getOriginalUrl();

    int getProgress();

    float getScale();

    int getScrollX();

    int getScrollY();

    WebSettings getSettings();

    String getTitle();

    String getUrl();

    View getView();

    WebChromeClient getWebChromeClient();

    View getWebView();

    WebViewClient getWebViewClient();

    void goBack();

    void goBackOrForward(int steps);

    void goForward();

    void invokeZoomPicker();

    boolean isPrivateBrowsingEnabled();

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    /**
     * The extra headers go with the request for url; loadUrl(String) is the form without them.
     */
    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void loadUrl(String url);

    void onPause();

    void onResume();

    boolean overlayHorizontalScrollbar();

    boolean overlayVerticalScrollbar();

    boolean pageDown(boolean bottom);

    boolean pageUp(boolean top);

    void pauseTimers();

    void postUrl(String url, byte[] postData);

    void postVisualStateCallback(long requestId, VisualStateCallback callback);

    void reload();

    void removeJavascriptInterface(String name);

    boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate);

    boolean requestFocus(int direction, Rect previouslyFocusedRect);

    /**
     * Like documentHasImages, the result travels in the passed Message.
     */
    void requestFocusNodeHref(Message hrefMsg);

    void requestImageRef(Message msg);

    /**
     * Reads a Bundle filled by saveState back into the view and returns the restored history.
     */
    WebBackForwardList restoreState(Bundle inState);

    void resumeTimers();

    void savePassword(String host, String username, String password);

    WebBackForwardList saveState(Bundle outState);

    void saveWebArchive(String filename);

    /**
     * The name of the saved archive comes back through callback, since the method itself returns
     * nothing.
     */
    void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback);

    void setBackgroundColor(int color);

    void setCertificate(SslCertificate certificate);

    void setDownloadListener(DownloadListener listener);

    void setEventInterceptor(EventInterceptor interceptor);

    void setFindListener(FindListener listener);

    void setHorizontalScrollbarOverlay(boolean overlay);

    void setHttpAuthUsernamePassword(String host, String realm, String username, String password);

    void setInitialScale(int scaleInPercent);

    void setLayerType(int layerType, Paint paint);

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void setNetworkAvailable(boolean networkUp);

    void setOverScrollMode(int mode);

    void setPictureListener(PictureListener listener);

    void setScrollBarStyle(int style);

    void setVerticalScrollbarOverlay(boolean overlay);

    void setWebChromeClient(WebChromeClient client);

    void setWebViewClient(WebViewClient client);

    boolean shouldDelayChildPressedState();

    boolean showFindDialog(String text, boolean showIme);

    void stopLoading();

    void zoomBy(float zoomFactor);

    boolean zoomIn();

    boolean zoomOut();
}
