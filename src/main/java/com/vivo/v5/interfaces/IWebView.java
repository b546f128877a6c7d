/*
 * Declares a web view contract as a set of interfaces. The outer type covers page loading, history
 * navigation, find-in-page, zoom, JavaScript bridging, saved state and credentials. It also has a
 * block of methods suffixed _inner whose signatures match android.view.View callbacks for touch,
 * keys, scrolling, drawing, focus, layout and accessibility. Callers pass in an IWebViewClient, an
 * IWebChromeClient and listeners for find results, new pictures and downloads, and get back
 * IWebSettings, IExtension, IWebBackForwardList and HitTestResult objects. The nested
 * PrivateAccess type lists super_-prefixed methods and methods named like protected View members,
 * and getWebView hands out a ViewGroup.
 */
package com.vivo.v5.interfaces;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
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

import com.vivo.v5.interfaces.extension.IExtension;

import annotation2.Keep;
import annotations.RandomConfig;

import java.io.File;
import java.util.Map;

@Keep
public interface IWebView {
    @RandomConfig(value = 0)
    void clearCache(boolean includeDiskFiles);

    /**
     * Returns the IExtension type, the only type this interface imports from the extension
     * subpackage.
     */
    @RandomConfig(value = 0)
    IExtension getExtension();

    /**
     * Takes only the URL; the overload further down adds a map of extra HTTP headers, and postUrl
     * carries a byte array body instead.
     */
    @RandomConfig(value = 0)
    void loadUrl(String url);

    /**
     * Every IWebViewClient callback receives an IWebView as its first argument, so one client
     * object registered on several views can still tell which view is calling.
     */
    @RandomConfig(value = 0)
    void setWebViewClient(IWebViewClient client);

    @RandomConfig(value = 0)
    void setWebChromeClient(IWebChromeClient client);

    @RandomConfig(value = 0)
    IWebSettings getSettings();

    /**
     * PictureListener.onNewPicture receives the IWebView alongside the Picture, so one listener
     * can serve more than one view.
     */
    @RandomConfig(value = 0)
    void setPictureListener(PictureListener listener);

    @RandomConfig(value = 0)
    void clearHistory();

    @RandomConfig(value = 0)
    void clearView();

    @RandomConfig(value = 0)
    void destroy();

    @RandomConfig(value = 0)
    void debugDump();

    /**
     * From here to requestChildRectangleOnScreen_inner, each _inner method has the same parameters
     * and return type as the View or ViewGroup method named without the suffix. A subclass can
     * therefore forward each override by passing its arguments unchanged.
     */
    @RandomConfig(value = 0)
    void setBackgroundColor_inner(int color);

    @RandomConfig(value = 0)
    void setVerticalScrollbarOverlay(boolean overlay);

    @RandomConfig(value = 0)
    void setHorizontalScrollbarOverlay(boolean overlay);

    @RandomConfig(value = 0)
    boolean overlayVerticalScrollbar();

    @RandomConfig(value = 0)
    boolean overlayHorizontalScrollbar();

    /**
     * l and t are the new scroll origin and oldl and oldt the previous one, as in
     * View.onScrollChanged; PrivateAccess declares an onScrollChanged with the same four ints.
     */
    @RandomConfig(value = 0)
    void onScrollChanged_inner(int l, int t, int oldl, int oldt);

    @RandomConfig(value = 0)
    void setOverScrollMode_inner(int mode);

    @RandomConfig(value = 0)
    void setScrollBarStyle_inner(int style);

    /**
     * By View convention a scroll offset lies between zero and range minus extent: with range 2000
     * and extent 800 the offset runs from 0 to 1200.
     */
    @RandomConfig(value = 0)
    int computeHorizontalScrollRange_inner();

    @RandomConfig(value = 0)
    int computeHorizontalScrollOffset_inner();

    @RandomConfig(value = 0)
    int computeVerticalScrollRange_inner();

    @RandomConfig(value = 0)
    int computeVerticalScrollOffset_inner();

    @RandomConfig(value = 0)
    int computeVerticalScrollExtent_inner();

    @RandomConfig(value = 0)
    void computeScroll_inner();

    /**
     * The boolean from each event method reports whether the event was consumed, following the
     * View contract its signature matches.
     */
    @RandomConfig(value = 0)
    boolean onHoverEvent_inner(MotionEvent event);

    @RandomConfig(value = 0)
    boolean onTouchEvent_inner(MotionEvent event);

    @RandomConfig(value = 0)
    boolean onGenericMotionEvent_inner(MotionEvent event);

    @RandomConfig(value = 0)
    boolean onTrackballEvent_inner(MotionEvent event);

    @RandomConfig(value = 0)
    boolean onKeyDown_inner(int keyCode, KeyEvent event);

    /**
     * Unlike onKeyDown_inner and onKeyUp_inner, this receives repeatCount, describing several
     * repeated key events in one call.
     */
    @RandomConfig(value = 0)
    boolean onKeyMultiple_inner(int keyCode, int repeatCount, KeyEvent event);

    @RandomConfig(value = 0)
    boolean onKeyUp_inner(int keyCode, KeyEvent event);

    @RandomConfig(value = 0)
    boolean dispatchKeyEvent_inner(KeyEvent event);

    @RandomConfig(value = 0)
    boolean shouldDelayChildPressedState_inner();

    @RandomConfig(value = 0)
    AccessibilityNodeProvider getAccessibilityNodeProvider_inner();

    @RandomConfig(value = 0)
    void onInitializeAccessibilityNodeInfo_inner(AccessibilityNodeInfo info);

    @RandomConfig(value = 0)
    void onInitializeAccessibilityEvent_inner(AccessibilityEvent event);

    /**
     * action is an AccessibilityNodeInfo action id, and arguments may be null when the action
     * needs none, as with View.performAccessibilityAction.
     */
    @RandomConfig(value = 0)
    boolean performAccessibilityAction_inner(int action, Bundle arguments);

    /**
     * Pairs with onDetachedFromWindow_inner; temporary detaches go through
     * onStartTemporaryDetach_inner and onFinishTemporaryDetach_inner instead.
     */
    @RandomConfig(value = 0)
    void onAttachedToWindow_inner();

    @RandomConfig(value = 0)
    void onDetachedFromWindow_inner();

    @RandomConfig(value = 0)
    void setLayoutParams_inner(ViewGroup.LayoutParams params);

    /**
     * clampedX and clampedY report whether the requested scroll was held at a bound on that axis,
     * as in View.onOverScrolled.
     */
    @RandomConfig(value = 0)
    void onOverScrolled_inner(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

    @RandomConfig(value = 0)
    void onWindowVisibilityChanged_inner(int visibility);

    /**
     * In a View, onDraw paints the view itself and dispatchDraw paints its children afterwards;
     * both _inner forms take the same Canvas.
     */
    @RandomConfig(value = 0)
    void onDraw_inner(Canvas canvas);

    @RandomConfig(value = 0)
    boolean performLongClick_inner();

    @RandomConfig(value = 0)
    void onConfigurationChanged_inner(Configuration newConfig);

    /**
     * outAttrs is an out-parameter for the implementation to fill; under the View contract a null
     * InputConnection means no text input.
     */
    @RandomConfig(value = 0)
    InputConnection onCreateInputConnection_inner(EditorInfo outAttrs);

    @RandomConfig(value = 0)
    void onWindowFocusChanged_inner(boolean hasWindowFocus);

    @RandomConfig(value = 0)
    void onFocusChanged_inner(boolean focused, int direction, Rect previouslyFocusedRect);

    @RandomConfig(value = 0)
    void dispatchDraw_inner(Canvas canvas);

    @RandomConfig(value = 0)
    void onVisibilityChanged_inner(View changedView, int visibility);

    @RandomConfig(value = 0)
    void onStartTemporaryDetach_inner();

    @RandomConfig(value = 0)
    void onFinishTemporaryDetach_inner();

    /**
     * w and h are the new size and ow and oh the old one; a view that was just added reports old
     * values of zero.
     */
    @RandomConfig(value = 0)
    void onSizeChanged_inner(int w, int h, int ow, int oh);

    /**
     * Both ints are packed View.MeasureSpec values holding a mode and a size; a View's onMeasure
     * must end with setMeasuredDimension, which PrivateAccess exposes.
     */
    @RandomConfig(value = 0)
    void onMeasure_inner(int widthMeasureSpec, int heightMeasureSpec);

    /**
     * layerType is one of the View.LAYER_TYPE_* constants, and paint may be null, as in
     * View.setLayerType.
     */
    @RandomConfig(value = 0)
    void setLayerType_inner(int layerType, Paint paint);

    @RandomConfig(value = 0)
    boolean requestFocus_inner(int direction, Rect previouslyFocusedRect);

    @RandomConfig(value = 0)
    boolean requestChildRectangleOnScreen_inner(View child, Rect rect, boolean immediate);

    @RandomConfig(value = 0)
    void setCertificate(SslCertificate certificate);

    @RandomConfig(value = 0)
    SslCertificate getCertificate();

    @RandomConfig(value = 0)
    void clearSslPreferences();

    /**
     * copyBackForwardList, saveState and restoreState all return IWebBackForwardList; the latter
     * two move state through a Bundle.
     */
    @RandomConfig(value = 0)
    IWebBackForwardList copyBackForwardList();

    @RandomConfig(value = 0)
    void setFindListener(FindListener listener);

    @RandomConfig(value = 0)
    void setDownloadListener(IDownloadListener listener);

    /**
     * removeJavascriptInterface receives only the name, so the same string passed here is the key
     * that later removes the object.
     */
    @RandomConfig(value = 0)
    void addJavascriptInterface(Object object, String name);

    @RandomConfig(value = 0)
    void removeJavascriptInterface(String name);

    @RandomConfig(value = 0)
    void saveWebArchive(String filename);

    /**
     * Unlike the one-argument form, this overload hands back a String through the ValueCallback.
     */
    @RandomConfig(value = 0)
    void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback);

    @RandomConfig(value = 0)
    void stopLoading();

    @RandomConfig(value = 0)
    void reload();

    @RandomConfig(value = 0)
    boolean canGoBack();

    @RandomConfig(value = 0)
    void goBack();

    @RandomConfig(value = 0)
    boolean canGoForward();

    @RandomConfig(value = 0)
    void goForward();

    /**
     * Checks a move of steps entries before goBackOrForward makes it, as canGoBack and
     * canGoForward do for goBack and goForward.
     */
    @RandomConfig(value = 0)
    boolean canGoBackOrForward(int steps);

    @RandomConfig(value = 0)
    void goBackOrForward(int steps);

    @RandomConfig(value = 0)
    boolean isPrivateBrowsingEnabled();

    @RandomConfig(value = 0)
    boolean pageUp(boolean top);

    @RandomConfig(value = 0)
    boolean pageDown(boolean bottom);

    @RandomConfig(value = 0)
    IWebBackForwardList saveState(Bundle outState);

    @RandomConfig(value = 0)
    boolean savePicture(Bundle b, File dest);

    @RandomConfig(value = 0)
    boolean restorePicture(Bundle b, File src);

    @RandomConfig(value = 0)
    IWebBackForwardList restoreState(Bundle inState);

    @RandomConfig(value = 0)
    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    /**
     * postData is a raw byte array; no content type travels with it through this interface.
     */
    @RandomConfig(value = 0)
    void postUrl(String url, byte[] postData);

    @RandomConfig(value = 0)
    void loadData(String data, String mimeType, String encoding);

    /**
     * Besides the data, this takes a base URL and a history URL, which loadData has no parameters
     * for.
     */
    @RandomConfig(value = 0)
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    /**
     * isPaused is the only query among onPause, onResume, pauseTimers and resumeTimers; the timer
     * pair has no query of its own.
     */
    @RandomConfig(value = 0)
    void onPause();

    @RandomConfig(value = 0)
    void onResume();

    @RandomConfig(value = 0)
    boolean isPaused();

    @RandomConfig(value = 0)
    void pauseTimers();

    @RandomConfig(value = 0)
    void resumeTimers();

    @RandomConfig(value = 0)
    View getZoomControls();

    @RandomConfig(value = 0)
    boolean canZoomIn();

    @RandomConfig(value = 0)
    boolean canZoomOut();

    @RandomConfig(value = 0)
    boolean zoomIn();

    @RandomConfig(value = 0)
    boolean zoomOut();

    @RandomConfig(value = 0)
    void zoomBy(float zoomFactor);

    @RandomConfig(value = 0)
    void clearMatches();

    /**
     * findAll returns an int directly while this returns nothing, so its results can only reach a
     * caller through a callback such as the FindListener set above.
     */
    @RandomConfig(value = 0)
    void findAllAsync(String find);

    @RandomConfig(value = 0)
    void findNext(boolean forward);

    /**
     * documentHasImages, requestFocusNodeHref and requestImageRef return void and take an
     * android.os.Message, so their answers travel back through that message rather than as return
     * values.
     */
    @RandomConfig(value = 0)
    void documentHasImages(Message frame);

    @RandomConfig(value = 0)
    void setMapTrackballToArrowKeys(boolean setMap);

    @RandomConfig(value = 0)
    void flingScroll(int vx, int vy);

    @RandomConfig(value = 0)
    void requestFocusNodeHref(Message hrefMsg);

    @RandomConfig(value = 0)
    void requestImageRef(Message msg);

    @RandomConfig(value = 0)
    void freeMemory();

    @RandomConfig(value = 0)
    void emulateShiftHeld();

    @RandomConfig(value = 0)
    void setNetworkAvailable(boolean networkUp);

    @RandomConfig(value = 0)
    void setHttpAuthUsernamePassword(String host, String realm, String username, String password);

    /**
     * Keyed by host and realm, matching the first two arguments of setHttpAuthUsernamePassword;
     * the credentials come back as a String array rather than a pair type.
     */
    @RandomConfig(value = 0)
    String[] getHttpAuthUsernamePassword(String host, String realm);

    @RandomConfig(value = 0)
    void savePassword(String host, String username, String password);

    @RandomConfig(value = 0)
    boolean showFindDialog(String text, boolean showIme);

    @RandomConfig(value = 0)
    void clearFormData();

    @RandomConfig(value = 0)
    float getScale();

    @RandomConfig(value = 0)
    void setInitialScale(int scaleInPercent);

    @RandomConfig(value = 0)
    void invokeZoomPicker();

    @RandomConfig(value = 0)
    HitTestResult getHitTestResult();

    @RandomConfig(value = 0)
    String getTitle();

    @RandomConfig(value = 0)
    Bitmap getFavicon();

    @RandomConfig(value = 0)
    String getTouchIconUrl();

    /**
     * The script's result arrives as a String through resultCallback rather than as a return
     * value.
     */
    @RandomConfig(value = 0)
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    @RandomConfig(value = 0)
    String getUrl();

    @RandomConfig(value = 0)
    String getOriginalUrl();

    @RandomConfig(value = 0)
    int getProgress();

    @RandomConfig(value = 0)
    int getContentHeight();

    @RandomConfig(value = 0)
    int getContentWidth();

    @RandomConfig(value = 0)
    int getVisibleTitleHeight();

    @RandomConfig(value = 0)
    Picture capturePicture();

    @RandomConfig(value = 0)
    int findAll(String find);

    /**
     * onFindResultReceived delivers the active match position and the match count together with
     * isDoneCounting.
     */
    @Keep
    interface FindListener {
        @RandomConfig(value = 0)
        void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
    }

    @Keep
    interface PictureListener {
        @RandomConfig(value = 0)
        void onNewPicture(IWebView view, Picture picture);
    }

    /**
     * Apart from getType, each value here has a getter and a matching setter;
     * getHitTestResultForBlock is the exception, with a getter only.
     */
    @Keep
    interface HitTestResult {
        @RandomConfig(value = 0)
        int getType();

        @RandomConfig(value = 0)
        String getExtra();

        @RandomConfig(value = 0)
        void setType(int type);

        @RandomConfig(value = 0)
        void setExtra(String extra);

        @RandomConfig(value = 0)
        String getImageAnchorUrlExtra();

        @RandomConfig(value = 0)
        void setImageAnchorUrlExtra(String imageAnchorUrlExtra);

        @RandomConfig(value = 0)
        boolean isPictureModeImage();

        @RandomConfig(value = 0)
        void setIsPictureModeImage(boolean isPictureModeImage);

        @RandomConfig(value = 0)
        String getLinkUrl();

        @RandomConfig(value = 0)
        void setLinkUrl(String linkUrl);

        @RandomConfig(value = 0)
        String getAllPictureModeUrls();

        @RandomConfig(value = 0)
        void setAllPictureModeUrls(String allPictureModeUrls);

        @RandomConfig(value = 0)
        HitTestResultForBlock getHitTestResultForBlock();
    }

    /**
     * Groups the int view coordinates with a float page scale and a background-image flag, each
     * with a getter and a setter.
     */
    @Keep
    interface HitTestResultForBlock {
        @RandomConfig(value = 0)
        boolean hasBackgroundImage();

        @RandomConfig(value = 0)
        void setBackgroundImage(boolean backgroundImage);

        @RandomConfig(value = 0)
        int getViewX();

        @RandomConfig(value = 0)
        void setViewX(int x);

        @RandomConfig(value = 0)
        int getViewY();

        @RandomConfig(value = 0)
        void setViewY(int y);

        @RandomConfig(value = 0)
        float getPageScale();

        @RandomConfig(value = 0)
        void setPageScale(float pageScale);
    }

    @Keep
    interface WebViewTransport {
        IWebView getWebView();

        void setWebView(IWebView webView);
    }

    /**
     * Interface methods are public, so these let other objects call protected View members such as
     * overScrollBy, awakenScrollBars and setMeasuredDimension, along with super_-prefixed variants
     * of overridden ones.
     */
    @Keep
    interface PrivateAccess {
        @RandomConfig(value = 0)
        boolean super_onGenericMotionEvent(MotionEvent e);

        @RandomConfig(value = 0)
        boolean super_performAccessibilityAction(int action, Bundle arguments);

        @RandomConfig(value = 0)
        boolean super_performLongClick();

        @RandomConfig(value = 0)
        void super_scrollTo(int scrollX, int scrollY);

        @RandomConfig(value = 0)
        boolean super_onHoverEvent(MotionEvent ev);

        @RandomConfig(value = 0)
        boolean super_requestFocus(int direction, Rect previouslyFocusedRect);

        @RandomConfig(value = 0)
        void super_computeScroll();

        /**
         * Takes the requested delta, the current scroll position, the scroll range and the maximum
         * overscroll for each axis, plus whether a touch drove the scroll, in the order
         * View.overScrollBy uses.
         */
        @RandomConfig(value = 0)
        void overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);

        @RandomConfig(value = 0)
        int super_getScrollBarStyle();

        @RandomConfig(value = 0)
        void super_onDrawVerticalScrollBar(Canvas canvas, Drawable scrollBar, int l, int t, int r, int b);

        @RandomConfig(value = 0)
        void onScrollChanged(int l, int t, int oldl, int oldt);

        @RandomConfig(value = 0)
        boolean super_dispatchKeyEvent(KeyEvent event);

        @RandomConfig(value = 0)
        boolean super_setFrame(int left, int top, int right, int bottom);

        @RandomConfig(value = 0)
        void awakenScrollBars(int duration);

        /**
         * Adds an invalidate flag to the one-argument overload; in View.awakenScrollBars the
         * duration is in milliseconds.
         */
        @RandomConfig(value = 0)
        void awakenScrollBars(int duration, boolean invalidate);

        @RandomConfig(value = 0)
        float getVerticalScrollFactor();

        @RandomConfig(value = 0)
        float getHorizontalScrollFactor();

        @RandomConfig(value = 0)
        int getHorizontalScrollbarHeight();

        @RandomConfig(value = 0)
        void super_setLayoutParams(ViewGroup.LayoutParams params);

        @RandomConfig(value = 0)
        void setMeasuredDimension(int measuredWidth, int measuredHeight);

        /**
         * setScrollXRaw and setScrollYRaw each set one axis, while super_scrollTo sets both.
         */
        @RandomConfig(value = 0)
        void setScrollXRaw(int scrollX);

        @RandomConfig(value = 0)
        void setScrollYRaw(int scrollY);
    }

    /**
     * Returns a ViewGroup, while getZoomControls returns a plain View.
     */
    ViewGroup getWebView();
}
