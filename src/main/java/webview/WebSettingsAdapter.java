/*
 * Each IWebSettings call is answered by the platform WebSettings object in the settings field,
 * except the double-tap zoom value, kept in a field, and getExtension, which hands back the
 * extension field. Plain values pass through unchanged, so a get returns whatever the platform
 * reports after the matching set. Enum conversion goes through Enum.valueOf, which throws
 * IllegalArgumentException when the other side has no constant of the given name. The fields are
 * assigned from outside, and settings must be non-null before any forwarding call.
 */
package webview;

import android.webkit.WebSettings;

import com.vivo.v5.interfaces.IWebSettings;
import com.vivo.v5.interfaces.extension.IWebSettingsExtension;

/**
 * Adapts the platform WebView's settings to IWebSettings. Settings the platform has are read and
 * written there (enums by constant name); the ones it lacks (hidden or removed settings) are kept
 * in this adapter's fields, so a value set is the value read back.
 */
public final class WebSettingsAdapter implements IWebSettings {
	/**
	 * Every method except setDoubleTapZoom and getExtension dereferences this, so a null value
	 * makes those calls throw NullPointerException.
	 */
	public WebSettings settings;
	/**
	 * Null until assigned; getExtension returns it as it stands.
	 */
	public IWebSettingsExtension extension;
	/**
	 * Written only by setDoubleTapZoom and never passed to the platform settings; as an int field
	 * it starts at 0.
	 */
	public int doubleTapZoom;

	/**
	 * Nav dump goes straight to the platform, and getNavDump reads the same value back.
	 */
	@Override
	public final void setNavDump(boolean enable) {
		settings.setNavDump(enable);
	}

	@Override
	public final boolean getNavDump() {
		return settings.getNavDump();
	}

	/**
	 * Scripts stay off until this is set true; the platform default is false.
	 */
	@Override
	public final void setJavaScriptEnabled(boolean flag) {
		settings.setJavaScriptEnabled(flag);
	}

	/**
	 * DOM storage is off by default on the platform, so pages that use localStorage need this set
	 * true.
	 */
	@Override
	public final void setDomStorageEnabled(boolean flag) {
		settings.setDomStorageEnabled(flag);
	}

	@Override
	public final boolean getDomStorageEnabled() {
		return settings.getDomStorageEnabled();
	}

	/**
	 * Lets script open windows, such as through window.open, without a user action.
	 */
	@Override
	public final void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
		settings.setJavaScriptCanOpenWindowsAutomatically(flag);
	}

	@Override
	public final boolean getJavaScriptCanOpenWindowsAutomatically() {
		return settings.getJavaScriptCanOpenWindowsAutomatically();
	}

	/**
	 * The path is stored as given; turning the database on is the separate setDatabaseEnabled
	 * call.
	 */
	@Override
	public final void setDatabasePath(String databasePath) {
		settings.setDatabasePath(databasePath);
	}

	@Override
	public final boolean getDatabaseEnabled() {
		return settings.getDatabaseEnabled();
	}

	@Override
	public final String getDatabasePath() {
		return settings.getDatabasePath();
	}

	@Override
	public final void setDatabaseEnabled(boolean flag) {
		settings.setDatabaseEnabled(flag);
	}

	/**
	 * This adapter offers no getters for the app cache values, so they can't be read back through
	 * it.
	 */
	@Override
	public final void setAppCacheEnabled(boolean flag) {
		settings.setAppCacheEnabled(flag);
	}

	@Override
	public final void setAppCachePath(String appCachePath) {
		settings.setAppCachePath(appCachePath);
	}

	@Override
	public final void setAppCacheMaxSize(long appCacheMaxSize) {
		settings.setAppCacheMaxSize(appCacheMaxSize);
	}

	/**
	 * Built-in zoom turns on pinch and control zoom; setDisplayZoomControls then decides only
	 * whether the on-screen controls show.
	 */
	@Override
	public final void setBuiltInZoomControls(boolean enabled) {
		settings.setBuiltInZoomControls(enabled);
	}

	@Override
	public final boolean getBuiltInZoomControls() {
		return settings.getBuiltInZoomControls();
	}

	@Override
	public final void setDisplayZoomControls(boolean enabled) {
		settings.setDisplayZoomControls(enabled);
	}

	/**
	 * Password and form-data saving each read back through their own getter.
	 */
	@Override
	public final void setSavePassword(boolean save) {
		settings.setSavePassword(save);
	}

	@Override
	public final boolean getSavePassword() {
		return settings.getSavePassword();
	}

	@Override
	public final void setSaveFormData(boolean save) {
		settings.setSaveFormData(save);
	}

	@Override
	public final boolean getSaveFormData() {
		return settings.getSaveFormData();
	}

	@Override
	public final void setSupportZoom(boolean support) {
		settings.setSupportZoom(support);
	}

	@Override
	public final boolean supportZoom() {
		return settings.supportZoom();
	}

	/**
	 * When true, media on the page waits for a user gesture before it plays.
	 */
	@Override
	public final void setMediaPlaybackRequiresUserGesture(boolean require) {
		settings.setMediaPlaybackRequiresUserGesture(require);
	}

	@Override
	public final boolean getMediaPlaybackRequiresUserGesture() {
		return settings.getMediaPlaybackRequiresUserGesture();
	}

	@Override
	public final void setDefaultTextEncodingName(String name) {
		settings.setDefaultTextEncodingName(name);
	}

	@Override
	public final String getDefaultTextEncodingName() {
		return settings.getDefaultTextEncodingName();
	}

	@Override
	public final String getUserAgentString() {
		return settings.getUserAgentString();
	}

	/**
	 * A null or empty string makes the platform use its default user agent.
	 */
	@Override
	public final void setUserAgentString(String ua) {
		settings.setUserAgentString(ua);
	}

	/**
	 * setUserAgent takes an int and getUserAgent gives it back as decimal text: a platform value
	 * of 0 reads as "0".
	 */
	@Override
	public final void setUserAgent(int ua) {
		settings.setUserAgent(ua);
	}

	@Override
	public final String getUserAgent() {
		return String.valueOf(settings.getUserAgent());
	}

	/**
	 * Mode constants pass through unchecked, for example WebSettings.LOAD_DEFAULT (-1) or
	 * LOAD_NO_CACHE (2); getCacheMode returns the same int.
	 */
	@Override
	public final void setCacheMode(int mode) {
		settings.setCacheMode(mode);
	}

	@Override
	public final int getCacheMode() {
		return settings.getCacheMode();
	}

	/**
	 * Decides whether a node of the page gets focus when requestFocus is called on the WebView.
	 */
	@Override
	public final void setNeedInitialFocus(boolean flag) {
		settings.setNeedInitialFocus(flag);
	}

	/**
	 * Maps by name: IWebSettings.RenderPriority.HIGH becomes WebSettings.RenderPriority.HIGH; a
	 * null priority throws NullPointerException at name().
	 */
	@Override
	public final void setRenderPriority(IWebSettings.RenderPriority priority) {
		settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
	}

	/**
	 * The layout algorithm maps by name both ways, so NARROW_COLUMNS set here reads back as
	 * IWebSettings NARROW_COLUMNS.
	 */
	@Override
	public final void setLayoutAlgorithm(IWebSettings.LayoutAlgorithm l) {
		settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
	}

	@Override
	public final IWebSettings.LayoutAlgorithm getLayoutAlgorithm() {
		return IWebSettings.LayoutAlgorithm.valueOf(settings.getLayoutAlgorithm().name());
	}

	/**
	 * Each of the six font families has a setter and a getter on the same platform value; the
	 * value is a family name string such as "serif".
	 */
	@Override
	public final void setStandardFontFamily(String font) {
		settings.setStandardFontFamily(font);
	}

	@Override
	public final void setFixedFontFamily(String font) {
		settings.setFixedFontFamily(font);
	}

	@Override
	public final void setSansSerifFontFamily(String font) {
		settings.setSansSerifFontFamily(font);
	}

	@Override
	public final void setSerifFontFamily(String font) {
		settings.setSerifFontFamily(font);
	}

	@Override
	public final void setCursiveFontFamily(String font) {
		settings.setCursiveFontFamily(font);
	}

	@Override
	public final void setFantasyFontFamily(String font) {
		settings.setFantasyFontFamily(font);
	}

	@Override
	public final String getStandardFontFamily() {
		return settings.getStandardFontFamily();
	}

	@Override
	public final String getFixedFontFamily() {
		return settings.getFixedFontFamily();
	}

	@Override
	public final String getSansSerifFontFamily() {
		return settings.getSansSerifFontFamily();
	}

	@Override
	public final String getSerifFontFamily() {
		return settings.getSerifFontFamily();
	}

	@Override
	public final String getCursiveFontFamily() {
		return settings.getCursiveFontFamily();
	}

	@Override
	public final String getFantasyFontFamily() {
		return settings.getFantasyFontFamily();
	}

	/**
	 * The platform pins font sizes set here to the range 1 to 72, so 0 reads back as 1 and 100 as
	 * 72.
	 */
	@Override
	public final void setMinimumFontSize(int size) {
		settings.setMinimumFontSize(size);
	}

	@Override
	public final int getMinimumFontSize() {
		return settings.getMinimumFontSize();
	}

	@Override
	public final void setMinimumLogicalFontSize(int size) {
		settings.setMinimumLogicalFontSize(size);
	}

	@Override
	public final int getMinimumLogicalFontSize() {
		return settings.getMinimumLogicalFontSize();
	}

	@Override
	public final void setDefaultFontSize(int size) {
		settings.setDefaultFontSize(size);
	}

	@Override
	public final int getDefaultFontSize() {
		return settings.getDefaultFontSize();
	}

	@Override
	public final void setDefaultFixedFontSize(int size) {
		settings.setDefaultFixedFontSize(size);
	}

	@Override
	public final int getDefaultFixedFontSize() {
		return settings.getDefaultFixedFontSize();
	}

	/**
	 * Turning automatic image loading off stops all images; setBlockNetworkImage blocks only those
	 * fetched over the network.
	 */
	@Override
	public final void setLoadsImagesAutomatically(boolean flag) {
		settings.setLoadsImagesAutomatically(flag);
	}

	@Override
	public final boolean getLoadsImagesAutomatically() {
		return settings.getLoadsImagesAutomatically();
	}

	@Override
	public final void setBlockNetworkImage(boolean flag) {
		settings.setBlockNetworkImage(flag);
	}

	@Override
	public final boolean getBlockNetworkImage() {
		return settings.getBlockNetworkImage();
	}

	/**
	 * Blocking network loads stops every network resource, not only images.
	 */
	@Override
	public final void setBlockNetworkLoads(boolean flag) {
		settings.setBlockNetworkLoads(flag);
	}

	@Override
	public final boolean getBlockNetworkLoads() {
		return settings.getBlockNetworkLoads();
	}

	@Override
	public final void setGeolocationEnabled(boolean flag) {
		settings.setGeolocationEnabled(flag);
	}

	/**
	 * With multiple windows supported, a page's new-window request goes to the web chrome client
	 * rather than loading in place.
	 */
	@Override
	public final void setSupportMultipleWindows(boolean support) {
		settings.setSupportMultipleWindows(support);
	}

	@Override
	public final boolean supportMultipleWindows() {
		return settings.supportMultipleWindows();
	}

	/**
	 * Overview mode zooms the content out so that its width fits the screen.
	 */
	@Override
	public final void setLoadWithOverviewMode(boolean overview) {
		settings.setLoadWithOverviewMode(overview);
	}

	@Override
	public final boolean getLoadWithOverviewMode() {
		return settings.getLoadWithOverviewMode();
	}

	@Override
	public final void setGeolocationDatabasePath(String databasePath) {
		settings.setGeolocationDatabasePath(databasePath);
	}

	/**
	 * Text zoom is a percentage with 100 as the platform default: 150 draws text at 1.5 times its
	 * size.
	 */
	@Override
	public final void setTextZoom(int textZoom) {
		settings.setTextZoom(textZoom);
	}

	@Override
	public final int getTextZoom() {
		return settings.getTextZoom();
	}

	@Override
	public final void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean flag) {
		settings.setVideoOverlayForEmbeddedEncryptedVideoEnabled(flag);
	}

	@Override
	public final boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
		return settings.getVideoOverlayForEmbeddedEncryptedVideoEnabled();
	}

	@Override
	public final boolean getJavaScriptEnabled() {
		return settings.getJavaScriptEnabled();
	}

	@Override
	public final void setPluginsEnabled(boolean flag) {
		settings.setPluginsEnabled(flag);
	}

	@Override
	public final boolean getPluginsEnabled() {
		return settings.getPluginsEnabled();
	}

	@Override
	public final void setPluginsPath(String pluginsPath) {
		settings.setPluginsPath(pluginsPath);
	}

	@Override
	public final String getPluginsPath() {
		return settings.getPluginsPath();
	}

	/**
	 * Plugin state maps by name both ways, so ON_DEMAND becomes the platform's ON_DEMAND.
	 */
	@Override
	public final void setPluginState(IWebSettings.PluginState state) {
		settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
	}

	@Override
	public final IWebSettings.PluginState getPluginState() {
		return IWebSettings.PluginState.valueOf(settings.getPluginState().name());
	}

	@Override
	public final boolean getDisplayZoomControls() {
		return settings.getDisplayZoomControls();
	}

	@Override
	public final void setUseDoubleTree(boolean use) {
		settings.setUseDoubleTree(use);
	}

	@Override
	public final boolean getUseDoubleTree() {
		return settings.getUseDoubleTree();
	}

	@Override
	public final void setUseWebViewBackgroundForOverscrollBackground(boolean use) {
		settings.setUseWebViewBackgroundForOverscrollBackground(use);
	}

	@Override
	public final boolean getUseWebViewBackgroundForOverscrollBackground() {
		return settings.getUseWebViewBackgroundForOverscrollBackground();
	}

	@Override
	public final boolean getUseWideViewPort() {
		return settings.getUseWideViewPort();
	}

	/**
	 * Wide view port makes the layout width follow the page's viewport meta tag.
	 */
	@Override
	public final void setUseWideViewPort(boolean use) {
		settings.setUseWideViewPort(use);
	}

	/**
	 * Mixed content modes are the platform ints, passed unchecked: 0 always allows, 1 never
	 * allows, 2 is compatibility mode.
	 */
	@Override
	public final void setMixedContentMode(int mode) {
		settings.setMixedContentMode(mode);
	}

	@Override
	public final int getMixedContentMode() {
		return settings.getMixedContentMode();
	}

	@Override
	public final boolean getAllowContentAccess() {
		return settings.getAllowContentAccess();
	}

	@Override
	public final void setAllowContentAccess(boolean allow) {
		settings.setAllowContentAccess(allow);
	}

	/**
	 * File access covers file URLs in general; the two FromFileURLs settings control what script
	 * in such a page may reach.
	 */
	@Override
	public final boolean getAllowFileAccess() {
		return settings.getAllowFileAccess();
	}

	@Override
	public final void setAllowFileAccess(boolean allow) {
		settings.setAllowFileAccess(allow);
	}

	/**
	 * Text size maps by name, so IWebSettings LARGER becomes the platform's LARGER and reads back
	 * the same.
	 */
	@Override
	public final void setTextSize(IWebSettings.TextSize textSize) {
		settings.setTextSize(android.webkit.WebSettings.TextSize.valueOf(textSize.name()));
	}

	@Override
	public final IWebSettings.TextSize getTextSize() {
		return IWebSettings.TextSize.valueOf(settings.getTextSize().name());
	}

	/**
	 * Kept only in this adapter's field; the platform settings are left unchanged.
	 */
	@Override
	public final void setDoubleTapZoom(int doubleTapZoom) {
		this.doubleTapZoom = doubleTapZoom;
	}

	@Override
	public final void setEnableSmoothTransition(boolean enable) {
		settings.setEnableSmoothTransition(enable);
	}

	@Override
	public final boolean enableSmoothTransition() {
		return settings.enableSmoothTransition();
	}

	@Override
	public final boolean getAllowFileAccessFromFileURLs() {
		return settings.getAllowFileAccessFromFileURLs();
	}

	/**
	 * Universal access lets script in a file URL page reach any origin, while file URL access
	 * limits it to other file URLs.
	 */
	@Override
	public final boolean getAllowUniversalAccessFromFileURLs() {
		return settings.getAllowUniversalAccessFromFileURLs();
	}

	@Override
	public final void setAllowFileAccessFromFileURLs(boolean flag) {
		settings.setAllowFileAccessFromFileURLs(flag);
	}

	@Override
	public final void setAllowUniversalAccessFromFileURLs(boolean flag) {
		settings.setAllowUniversalAccessFromFileURLs(flag);
	}

	@Override
	public final IWebSettingsExtension getExtension() {
		return extension;
	}

	/**
	 * Zoom density maps by name both ways, for example FAR to the platform's FAR.
	 */
	@Override
	public final void setDefaultZoom(IWebSettings.ZoomDensity zoom) {
		settings.setDefaultZoom(android.webkit.WebSettings.ZoomDensity.valueOf(zoom.name()));
	}

	@Override
	public final IWebSettings.ZoomDensity getDefaultZoom() {
		return IWebSettings.ZoomDensity.valueOf(settings.getDefaultZoom().name());
	}

	@Override
	public final void setLightTouchEnabled(boolean enabled) {
		settings.setLightTouchEnabled(enabled);
	}

	@Override
	public final boolean getLightTouchEnabled() {
		return settings.getLightTouchEnabled();
	}

	/**
	 * Third-party cookie acceptance goes to the platform settings object like the other values
	 * here, and its getter reads it back.
	 */
	@Override
	public final void setAcceptThirdPartyCookies(boolean accept) {
		settings.setAcceptThirdPartyCookies(accept);
	}

	@Override
	public final boolean getAcceptThirdPartyCookies() {
		return settings.getAcceptThirdPartyCookies();
	}
}
