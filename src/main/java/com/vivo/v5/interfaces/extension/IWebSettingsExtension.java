/*
 * Declares engine-specific web settings, mostly boolean feature switches that are read and written
 * in get/set pairs. It also holds int values for the page theme, the autofill text type and the
 * reader-mode page state, and String values for an image download path and a redirect URL. Two
 * nested enums name the reader-mode page states and the page themes, and four int constants are
 * defined as single-bit flags.
 */
package com.vivo.v5.interfaces.extension;

import annotation2.Keep;
import annotations.RandomConfig;

/**
 * description webview的扩展接口
 * <p>
 */
@Keep
public interface IWebSettingsExtension {

    /**
     * The speedy switch can only be written through this interface; no matching getter is
     * declared.
     */
    @RandomConfig(level = 0)
    void setSpeedySwitch(boolean switchFlag);

    boolean getDiagnoseEnable();

    void setDiagnoseEnable(boolean mDiagnoseSwitch);

    /**
     * This getter pairs with setNetworkPreConnectEnable below, even though the two names are not
     * symmetric.
     */
    boolean getAllowNetworkPreConnectEnable();

    void setNetworkPreConnectEnable(boolean allowNetworkPreConnectEnable);

    boolean getVideoAdsEnable();

    void setVideoAdsEnable(boolean videoAdsEnable);

    boolean getCustomVideoViewEnabled();

    void setCustomVideoViewEnabled(boolean customVideoViewEnabled);

    @RandomConfig(level = 0)
    int getPageThemeType();

    @RandomConfig(level = 0)
    void setPageThemeType(int pageThemeType);

    @RandomConfig(level = 0)
    void setZoomLayoutEnable(boolean zoomLayoutEnable);

    @RandomConfig(level = 0)
    boolean getZoomLayoutEnable();

    @RandomConfig(level = 0)
    void setPageJointEnable(boolean pageJointEnable);

    @RandomConfig(level = 0)
    boolean getPageJointEnable();

    @RandomConfig(level = 0)
    void setPreReadEnable(boolean preReadEnable);

    @RandomConfig(level = 0)
    boolean getPreReadEnable();

    @RandomConfig(level = 0)
    void setBlockAdvertiseEnable(boolean blockAdvertiseEnable);

    @RandomConfig(level = 0)
    boolean getBlockAdvertiseEnable();

    @RandomConfig(level = 0)
    void setNavigationPrefetchEnable(boolean navigationPrefetchEnable);

    @RandomConfig(level = 0)
    boolean getNavigationPrefetchEnable();

    @RandomConfig(level = 0)
    void setSuppressDesktopPageZoomEnable(boolean suppressDesktopPageZoomEnable);

    @RandomConfig(level = 0)
    boolean getSuppressDesktopPageZoomEnable();

    @RandomConfig(level = 0)
    void setForceUserScalable(boolean forceUserScalable);

    @RandomConfig(level = 0)
    boolean getForceUserScalable();

    @RandomConfig(level = 0)
    void setOpenLinkInNewWebView(boolean openLinkInNewWebView);

    @RandomConfig(level = 0)
    boolean getOpenLinkInNewWebView();

    @RandomConfig(level = 0)
    void setShowDisambiguationPopupEnable(boolean showDisambiguationPopupEnable);

    @RandomConfig(level = 0)
    boolean getShowDisambiguationPopupEnable();

    @RandomConfig(level = 0)
    void setImageDownloadPath(String path);

    @RandomConfig(level = 0)
    String getImageDownloadPath();

    /**
     * Only a setter exists for the FPS counter switch; no getter is declared here.
     */
    @RandomConfig(level = 0)
    void setEnabledShowFpsCounter(boolean enableFpsCounter);

    @RandomConfig(level = 0)
    void setAutofillTextType(int autofillTextType);

    @RandomConfig(level = 0)
    int getAutofillTextType();

    @RandomConfig(level = 0)
    boolean getVideoTopFixedEnable();

    @RandomConfig(level = 0)
    void setVideoTopFixedEnable(boolean videoTopFixedEnable);

    @RandomConfig(level = 0)
    void setVideoWindowEnable(boolean videoWindowEnable);

    @RandomConfig(level = 0)
    boolean getVideoWindowEnable();

    @RandomConfig(level = 0)
    void setWifiRedirectUrl(String page);

    @RandomConfig(level = 0)
    String getWifiRedirectUrl();

    @RandomConfig(level = 0)
    void setNotifyCertErrorForCachedResultEnable(boolean isForCachedResult);

    boolean getNotifyCertErrorForCachedResultEnable();

    /**
     * The page state is exchanged as an int, while ReaderModePageState below lists the states as
     * an enum whose ordinals run 0 to 3; no conversion between the two is declared.
     */
    int getReaderModePageState();

    void setReaderModePageState(int readerMode);

    @RandomConfig(level = 0)
    boolean getReaderModeShowPageFlag();

    @RandomConfig(level = 0)
    void setReaderModeShowPageFlag(boolean showPage);

    @RandomConfig(level = 0)
    boolean getReaderModeLoadNextPageFlag();

    @RandomConfig(level = 0)
    void setReaderModeLoadNextPageFlag(boolean loadNext);

    @Keep
    enum ReaderModePageState{
        READER_MODE_NONE,
        READER_MODE_NEXT_PAGE,
        READER_MODE_LIST_PAGE,
        READER_MODE_DISPLAY_PAGE
    }

    /**
     * Seven themes with ordinals 0 to 6; getPageThemeType and setPageThemeType pass the theme as
     * an int rather than as this enum.
     */
    @Keep
    enum PageThemeType{
        PAGE_THEME_TYPE_DEFAULT,
        PAGE_THEME_TYPE_NIGHTMODE,
        PAGE_THEME_TYPE_GREEN,
        PAGE_THEME_TYPE_PINK,
        PAGE_THEME_TYPE_YELLOW,
        PAGE_THEME_TYPE_BLUE,
        PAGE_THEME_TYPE_GREEN_LIGHT,
    }

    /**
     * Each constant is one distinct bit (1, 2, 4, 8), so values can be combined with | and tested
     * with &. For example, AUTHENTICATION_SUCCESS_STATE | IDENTIFY gives 9, and 9 &
     * AUTHENTICATION_FAIL_STATE gives 0. Interface fields are implicitly public static final.
     */
    @Keep
    int AUTHENTICATION_SUCCESS_STATE = 1;
    @Keep
    int AUTHENTICATION_FAIL_STATE = 1 << 1;
    @Keep
    int AUTHENTICATION_EXCEPTION_STATE = 1 << 2;
    @Keep
    int IDENTIFY = 1 << 3;
}
