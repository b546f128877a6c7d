package webview;

import reflect.Reflector2;

/**
 * The platform WebView's hidden methods that WebViewAndroidAdapter calls by reflection. Each
 * reflector is looked up on first use and kept for every later call.
 */
public final class HiddenWebViewMethods {
	public static final Class webViewClass = android.webkit.WebView.class;
	public static Reflector2 debugDumpMethod;
	public static Reflector2 emulateShiftHeldMethod;
	public static Reflector2 contentWidthMethod;
	public static Reflector2 touchIconUrlMethod;
	public static Reflector2 visibleTitleHeightMethod;
	public static Reflector2 zoomControlsMethod;
	public static Reflector2 isPausedMethod;
	public static Reflector2 restorePictureMethod;
	public static Reflector2 savePictureMethod;
}
