/*
 * Declares the web view operations offered beyond the platform API. These include text selection,
 * top-control sizing, ad blocking, picture-mode autoscroll, reader mode, input filling, image and
 * page capture, custom URL loading and service-worker registration. Results that are produced
 * later come back through android.webkit.ValueCallback arguments rather than return values.
 * getWebSettingsExtension links to the matching settings interface.
 */
package com.vivo.v5.interfaces.extension;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.webkit.ValueCallback;

import com.vivo.v5.interfaces.IDownloadListener;
import com.vivo.v5.interfaces.IExtensionClient;

import annotation2.Keep;
import annotations.RandomConfig;

import java.util.Map;

@Keep
public interface IExtensionWebView {

    @RandomConfig(level = 0)
    void setExtensionClient(IExtensionClient client);

    @RandomConfig(level = 0)
    void selectText();

    boolean hasTextSelected();

    @RandomConfig(level = 0)
    void clearPinchZoomEnabledHostList();

    @RandomConfig(level = 0)
    void killRenderProcess();

    @RandomConfig(level = 0)
    void blockAdvertiseByManual();

    /**
     * The top-control height is exchanged as a float in both directions; updateTopControls below
     * toggles hiding and showing separately for top and bottom controls.
     */
    @RandomConfig(level = 0)
    float getTopControlsHeight();

    @RandomConfig(level = 0)
    float getContentTopOffset();

    @RandomConfig(level = 0)
    void onResumeWebViewDomTimes();

    @RandomConfig(level = 0)
    void onPauseWebViewDomTimes();

    @RandomConfig(level = 0)
    void setTopControlsHeight(float topControlsHeight);

    @RandomConfig(level = 0)
    void updateTopControls(boolean enableHidingTopControls, boolean enableShowingTopControlsAnimation, boolean enableHidingBottomControls);

    @RandomConfig(level = 0)
    void setDownloadListener(IDownloadListener downloadListener);

    @RandomConfig(level = 0)
    void resetAutoscrollForPictureMode();

    @RandomConfig(level = 0)
    void startAutoscrollForPictureMode();

    /**
     * The image bytes for the given node link arrive through the callback, not as a return value.
     */
    @RandomConfig(level = 0)
    void acquireImageData(String nodeLink, ValueCallback<byte[]> acquireImageDataCallback);

    @RandomConfig(level = 0)
    void detectFixedAdvertise(ValueCallback<Boolean> booleanValueCallback);

    @RandomConfig(level = 0)
    void displayImageForNoImageMode(String imgUrl);

    @RandomConfig(level = 0)
    void onSoftInputHeightChanged(int translateHeight);

    @RandomConfig(level = 0)
    void resetDidFirstFrameOnResumeCounter();

    @RandomConfig(level = 0)
    void clearReaderModeContent();

    @RandomConfig(level = 0)
    void detectDrawStatus();

    @RandomConfig(level = 0)
    void setInterceptJsUrl(String map);

    @RandomConfig(level = 0)
    void setEditingInputContents(String content, boolean isOffScreen);

    /**
     * Two callbacks are passed because the content and the input type are delivered separately,
     * one as a String and one as an Integer.
     */
    @RandomConfig(level = 0)
    void getEditingInputContents(ValueCallback<String> inputContentCallback, ValueCallback<Integer> inputTypeCallback);

    @RandomConfig(level = 0)
    void resetDefaultSettings();

    /**
     * Reader mode is driven by the calls from here down to setReaderModeNode; font size, line
     * height and background all take int values.
     */
    @RandomConfig(level = 0)
    void setReaderModeTurnPage(int curIndex);

    @RandomConfig(level = 0)
    void getReaderModeInfo();

    /**
     * Appends one page of reader-mode content together with the next page's title, a load code, a
     * show-page flag and a paragraph wrap mode.
     */
    @RandomConfig(level = 0)
    void appendReaderModeContent(String pageContent, String nextPageTitle, int loadCode, boolean showPage, int paraWrapMode);

    @RandomConfig(level = 0)
    void setReaderModeFontSize(int fontSizeSeek);

    @RandomConfig(level = 0)
    void setReaderModeLineHeight(int lineHeightSeek);

    @RandomConfig(level = 0)
    void setReaderModeBackgroundColor(int pageThemeType);

    @RandomConfig(level = 0)
    void setReaderModeNode(String key, String value);

    @RandomConfig(level = 0)
    IWebSettingsExtension getWebSettingsExtension();

    @RandomConfig(level = 0)
    String getProductVersion();

    @RandomConfig(level = 0)
    void dismissSelectToolbar();

    @RandomConfig(level = 0)
    void saveImage(String name, String url);

    /**
     * Loads a URL with extra headers, as the platform loadUrl does, and adds a long speed limit
     * and a needCookie flag.
     */
    @RandomConfig(level = 0)
    void loadUrl(String url, Map<String, String> additionalHttpHeaders, long limitSpeed, boolean needCookie);

    @RandomConfig(level = 0)
    void onDnsPrefetch(String[] hosts);

    @RandomConfig(level = 0)
    void autofillText(String value, int inputType);

    /**
     * Takes a scale, a crop rectangle and a delay flag, and hands the resulting Bitmap to
     * bitmapCallback.
     */
    @RandomConfig(level = 0)
    void getContentBitmap(float scale, Rect cropRect, boolean delay, final ValueCallback<Bitmap> bitmapCallback);

    /**
     * Registration success or failure comes back as a Boolean through registerCallback.
     */
    @RandomConfig(level = 0)
    void registerServiceWorker(String frameUrl, String scope, final ValueCallback<Boolean> registerCallback);

    @RandomConfig(level = 0)
    void acquireDomInfo(ValueCallback<String> mCallback);

    @RandomConfig(level = 0)
    void clearPasswords();

    @RandomConfig(level = 0)
    void setEnabledShowWebviewInfo(boolean enabled);
}
