package com.vivo.v5.interfaces;

import com.vivo.v5.interfaces.extension.IWebSettingsExtension;

import annotation2.Keep;

import annotations.RandomConfig;

/**
 * Manages settings state for a IWebView.
 */
@Keep
public interface IWebSettings {

    // Values used for mixed content mode.
    @Keep
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = 0;
    /**
     * The mixed content modes 0 to 2 are the values setMixedContentMode takes. The setter accepts
     * any int.
     */
    @Keep
    public static final int MIXED_CONTENT_NEVER_ALLOW = 1;
    @Keep
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = 2;

    /**
     * -1 is the only negative cache mode. The other LOAD_ constants run from 0 to 3.
     */
    @Keep
    public static final int LOAD_DEFAULT = -1;

    @Keep
    public static final int LOAD_NORMAL = 0;

    /**
     * Declared out of numeric order: LOAD_NO_CACHE is 2 while LOAD_CACHE_ELSE_NETWORK is 1.
     * Compare modes by value, not by declaration position.
     */
    @Keep
    public static final int LOAD_NO_CACHE = 2;

    @Keep
    public static final int LOAD_CACHE_ELSE_NETWORK = 1;

    @Keep
    public static final int LOAD_CACHE_ONLY = 3;

    /**
     * Paired with getNavDump below.
     */
    @RandomConfig(value = 0)
    void setNavDump(boolean enable);

    @RandomConfig(value = 0)
    boolean getNavDump();

    /**
     * Enables or disables JavaScript execution.
     */
    @RandomConfig(value = 0)
    void setJavaScriptEnabled(boolean flag);

    /**
     * Specifies whether the DOM storage APIs are enabled.
     */
    @RandomConfig(value = 0)
    void setDomStorageEnabled(boolean flag);

    /**
     * Returns whether the DOM Storage APIs are enabled.
     */
    @RandomConfig(value = 0)
    boolean getDomStorageEnabled();

    /**
     * Tells JavaScript to open windows automatically.
     */
    @RandomConfig(value = 0)
    void setJavaScriptCanOpenWindowsAutomatically(boolean flag);

    /**
     * Whether JavaScript can open windows automatically.
     */
    @RandomConfig(value = 0)
    boolean getJavaScriptCanOpenWindowsAutomatically();

    /**
     * Specifies the path where the database files for Web SQL API databases are stored.
     */
    @RandomConfig(value = 0)
    void setDatabasePath(String databasePath);

    /**
     * Returns whether the database storage API is enabled.
     */
    @RandomConfig(value = 0)
    boolean getDatabaseEnabled();

    /**
     * Gets the directory that should be used for database files for Web SQL API databases.
     */
    @RandomConfig(value = 0)
    String getDatabasePath();

    /**
     * Enables or disables the database storage API.
     */
    @RandomConfig(value = 0)
    void setDatabaseEnabled(boolean flag);

    /**
     * Sets the flag to enable or disable the caching of the browser's content to the default cache directory.
     */
    @RandomConfig(value = 0)
    void setAppCacheEnabled(boolean flag);

    /**
     * Sets the path to the directory for browser content cache in the file system.
     */
    @RandomConfig(value = 0)
    void setAppCachePath(String appCachePath);

    /**
     * Sets the maximum size for this application's HTML5 content cache file within the default application cache directory.
     */
    @RandomConfig(value = 0)
    void setAppCacheMaxSize(long appCacheMaxSize);

    /**
     * Specifies whether and how the WebView should use its built-in zoom mechanisms.
     */
    @RandomConfig(value = 0)
    void setBuiltInZoomControls(boolean enabled);

    /**
     * Reads back the value from setBuiltInZoomControls.
     */
    @RandomConfig(value = 0)
    boolean getBuiltInZoomControls();

    /**
     * Sets whether the on-screen zoom controls should be displayed.
     */
    @RandomConfig(value = 0)
    void setDisplayZoomControls(boolean enabled);

    /**
     * Sets whether passwords are saved.
     */
    @RandomConfig(value = 0)
    void setSavePassword(boolean save);

    /**
     * Whether passwords are saved.
     */
    @RandomConfig(value = 0)
    boolean getSavePassword();

    /**
     * Sets whether form data is saved.
     */
    @RandomConfig(value = 0)
    void setSaveFormData(boolean save);

    /**
     * Whether form data is saved.
     */
    @RandomConfig(value = 0)
    boolean getSaveFormData();

    /**
     * Enables or disables supporting zoom.
     */
    @RandomConfig(value = 0)
    void setSupportZoom(boolean support);

    /**
     * Returns whether browser supports zoom.
     */
    @RandomConfig(value = 0)
    boolean supportZoom();

    /**
     * Set whether the WebView requires a user gesture to play media.
     */
    @RandomConfig(value = 0)
    void setMediaPlaybackRequiresUserGesture(boolean require);

    /**
     * Indicates whether the WebView requires a user gesture to play media.
     */
    @RandomConfig(value = 0)
    boolean getMediaPlaybackRequiresUserGesture();

    /**
     * Sets the default text encoding name.
     */
    @RandomConfig(value = 0)
    void setDefaultTextEncodingName(String name);

    /**
     * Returns the text encoding name.
     */
    @RandomConfig(value = 0)
    String getDefaultTextEncodingName();

    /**
     * Returns the user-agent string.
     */
    @RandomConfig(value = 0)
    String getUserAgentString();

    /**
     * This is separate from setUserAgent below. This setter takes a String, and getUserAgentString
     * reads it back.
     */
    @RandomConfig(value = 0)
    void setUserAgentString(String ua);

    /**
     * Takes an int, but getUserAgent returns a String. The int is not read back as passed.
     */
    @RandomConfig(value = 0)
    public void setUserAgent(int ua);

    @RandomConfig(value = 0)
    String getUserAgent();

    /**
     * Sets how the cache is used.
     */
    @RandomConfig(value = 0)
    void setCacheMode(int mode);

    /**
     * Returns the current cache mode.
     */
    @RandomConfig(value = 0)
    int getCacheMode();

    /**
     * Sets whether the view needs initial focus.
     */
    @RandomConfig(value = 0)
    void setNeedInitialFocus(boolean flag);

    /**
     * Sets the priority of the Render thread.
     */
    @RandomConfig(value = 0)
    void setRenderPriority(RenderPriority priority);

    /**
     * Sets the layout algorithm.
     */
    @RandomConfig(value = 0)
    void setLayoutAlgorithm(LayoutAlgorithm l);

    /**
     * Returns the current value of the layout algorithm setting.
     */
    @RandomConfig(value = 0)
    LayoutAlgorithm getLayoutAlgorithm();

    /**
     * Each font family setter has a matching getter further down. Both take and return plain
     * family names.
     */
    @RandomConfig(value = 0)
    void setStandardFontFamily(String font);

    @RandomConfig(value = 0)
    void setFixedFontFamily(String font);

    @RandomConfig(value = 0)
    void setSansSerifFontFamily(String font);

    @RandomConfig(value = 0)
    void setSerifFontFamily(String font);

    @RandomConfig(value = 0)
    void setCursiveFontFamily(String font);

    @RandomConfig(value = 0)
    void setFantasyFontFamily(String font);

    @RandomConfig(value = 0)
    String getStandardFontFamily();

    @RandomConfig(value = 0)
    String getFixedFontFamily();

    @RandomConfig(value = 0)
    String getSansSerifFontFamily();

    @RandomConfig(value = 0)
    String getSerifFontFamily();

    @RandomConfig(value = 0)
    String getCursiveFontFamily();

    @RandomConfig(value = 0)
    String getFantasyFontFamily();

    /**
     * Minimum font size and minimum logical font size are separate settings, each with its own
     * getter.
     */
    @RandomConfig(value = 0)
    void setMinimumFontSize(int size);

    @RandomConfig(value = 0)
    int getMinimumFontSize();

    @RandomConfig(value = 0)
    void setMinimumLogicalFontSize(int size);

    @RandomConfig(value = 0)
    int getMinimumLogicalFontSize();

    @RandomConfig(value = 0)
    void setDefaultFontSize(int size);

    @RandomConfig(value = 0)
    int getDefaultFontSize();

    @RandomConfig(value = 0)
    void setDefaultFixedFontSize(int size);

    @RandomConfig(value = 0)
    int getDefaultFixedFontSize();

    @RandomConfig(value = 0)
    void setLoadsImagesAutomatically(boolean flag);

    @RandomConfig(value = 0)
    boolean getLoadsImagesAutomatically();

    /**
     * Blocking network images and blocking all network loads are separate flags with separate
     * getters.
     */
    @RandomConfig(value = 0)
    void setBlockNetworkImage(boolean flag);

    @RandomConfig(value = 0)
    boolean getBlockNetworkImage();

    @RandomConfig(value = 0)
    void setBlockNetworkLoads(boolean flag);

    @RandomConfig(value = 0)
    boolean getBlockNetworkLoads();

    @RandomConfig(value = 0)
    void setGeolocationEnabled(boolean flag);

    @RandomConfig(value = 0)
    void setSupportMultipleWindows(boolean support);

    @RandomConfig(value = 0)
    boolean supportMultipleWindows();

    @RandomConfig(value = 0)
    void setLoadWithOverviewMode(boolean overview);

    @RandomConfig(value = 0)
    boolean getLoadWithOverviewMode();

    @RandomConfig(value = 0)
    void setGeolocationDatabasePath(String databasePath);

    /**
     * Int text zoom, independent of setTextSize, which takes a TextSize constant.
     */
    @RandomConfig(value = 0)
    void setTextZoom(int textZoom);

    @RandomConfig(value = 0)
    int getTextZoom();

    @RandomConfig(value = 0)
    void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean flag);

    @RandomConfig(value = 0)
    boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled();

    @RandomConfig(value = 0)
    boolean getJavaScriptEnabled();

    @RandomConfig(value = 0)
    void setPluginsEnabled(boolean flag);

    @RandomConfig(value = 0)
    boolean getPluginsEnabled();

    @RandomConfig(value = 0)
    void setPluginsPath(String pluginsPath);

    @RandomConfig(value = 0)
    String getPluginsPath();

    @RandomConfig(value = 0)
    void setPluginState(PluginState state);

    @RandomConfig(value = 0)
    PluginState getPluginState();

    @RandomConfig(value = 0)
    boolean getDisplayZoomControls();

    @RandomConfig(value = 0)
    void setUseDoubleTree(boolean use);

    @RandomConfig(value = 0)
    boolean getUseDoubleTree();

    @RandomConfig(value = 0)
    void setUseWebViewBackgroundForOverscrollBackground(boolean use);

    @RandomConfig(value = 0)
    boolean getUseWebViewBackgroundForOverscrollBackground();

    @RandomConfig(value = 0)
    boolean getUseWideViewPort();

    @RandomConfig(value = 0)
    void setUseWideViewPort(boolean use);

    /**
     * Configures the WebView's behavior when loading pages that contain a mixture of content loaded through secure and insecure schemes.
     */
    @RandomConfig(value = 0)
    void setMixedContentMode(int mode);

    /**
     * Returns the currently configured mixed content mode.
     */
    @RandomConfig(value = 0)
    int getMixedContentMode();

    @RandomConfig(value = 0)
    boolean getAllowContentAccess();

    @RandomConfig(value = 0)
    void setAllowContentAccess(boolean allow);

    @RandomConfig(value = 0)
    boolean getAllowFileAccess();

    @RandomConfig(value = 0)
    void setAllowFileAccess(boolean allow);

    /**
     * TextSize values are percentages from 50 to 200. Pass the enum constant, not its int.
     */
    @RandomConfig(value = 0)
    void setTextSize(TextSize textSize);

    @RandomConfig(value = 0)
    TextSize getTextSize();

    @RandomConfig(value = 0)
    void setDoubleTapZoom(int doubleTapZoom);

    @RandomConfig(value = 0)
    void setEnableSmoothTransition(boolean enable);

    @RandomConfig(value = 0)
    boolean enableSmoothTransition();

    /**
     * The two file-URL access flags are set and read separately. Enabling one does not change the
     * other.
     */
    @RandomConfig(value = 0)
    boolean getAllowFileAccessFromFileURLs();

    @RandomConfig(value = 0)
    boolean getAllowUniversalAccessFromFileURLs();

    @RandomConfig(value = 0)
    void setAllowFileAccessFromFileURLs(boolean flag);

    @RandomConfig(value = 0)
    void setAllowUniversalAccessFromFileURLs(boolean flag);

    /**
     * Gives access to the IWebSettingsExtension object tied to these settings.
     */
    @RandomConfig(value = 0)
    public IWebSettingsExtension getExtension();

    @RandomConfig(value = 0)
    void setDefaultZoom(ZoomDensity zoom);

    @RandomConfig(value = 0)
    ZoomDensity getDefaultZoom();

    @RandomConfig(value = 0)
    void setLightTouchEnabled(boolean enabled);

    @RandomConfig(value = 0)
    boolean getLightTouchEnabled();

    /**
     * The third-party cookie flag lives on these per-view settings, with its own getter below.
     */
    @RandomConfig(value = 0)
    void setAcceptThirdPartyCookies(boolean accept);

    @RandomConfig(value = 0)
    boolean getAcceptThirdPartyCookies();

    /**
     * Values run opposite to declaration order: FAR is 150, MEDIUM 100, CLOSE 75.
     */
    @Keep
    public enum ZoomDensity {
        FAR(150),
        MEDIUM(100),
        CLOSE(75);
        /**
         * Package-private field. Code outside this package must read it through getValue.
         */
        final int value;

        ZoomDensity(int value) {
            this.value = value;
        }

        /**
         * Returns the carried number, not the ordinal. For example, FAR.getValue() is 150 while
         * FAR.ordinal() is 0.
         */
        public final int getValue() {
            return this.value;
        }

    }

    @Keep
    public enum PluginState {
        ON,
        ON_DEMAND,
        OFF
    }

    /**
     * Declaration order does not rank priority. NORMAL has ordinal 0, HIGH 1 and LOW 2, so compare
     * by constant.
     */
    @Keep
    public enum RenderPriority {
        NORMAL,
        HIGH,
        LOW
    }

    @Keep
    public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }

    /**
     * Carries a percentage: SMALLEST 50, SMALLER 75, NORMAL 100, LARGER 150, LARGEST 200.
     */
    @Keep
    public enum TextSize {
        SMALLEST(50),
        SMALLER(75),
        NORMAL(100),
        LARGER(150),
        LARGEST(200);

        /**
         * Package-private field. Code outside this package must read it through getValue.
         */
        final int value;

        TextSize(int value) {
            this.value = value;
        }

        /**
         * Returns the percentage. For example, LARGER gives 150 while its ordinal is 3.
         */
        public final int getValue() {
            return this.value;
        }

    }
}
