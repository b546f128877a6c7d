/*
 * Exposes the platform WebView through the IWebViewComplete interface by forwarding each call to a
 * GridView that the constructor creates and the adapter owns. Most methods pass their arguments
 * straight through and return the result. A few methods look up hidden WebView methods by
 * reflection, cache the lookup in static HiddenWebViewMethods fields, and turn null results into
 * fixed defaults. Listeners and clients are wrapped in adapter types before they reach the
 * WebView, and back-forward lists and hit-test results are wrapped on the way out. destroy() must
 * run on the main thread; it clears mSettingsAdapter, mHandler and mProxyWebView, and every
 * forwarding method then falls back to its default.
 */
package webview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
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
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;

import com.vivo.v5.compat.IViewSupperCaller;
import com.vivo.v5.compat.IWebViewComplete;
import com.vivo.v5.compat.IWebViewProxy;
import com.vivo.v5.interfaces.IDownloadListener;
import com.vivo.v5.interfaces.IWebBackForwardList;
import com.vivo.v5.interfaces.IWebChromeClient;
import com.vivo.v5.interfaces.IWebSettings;
import com.vivo.v5.interfaces.IWebView;
import com.vivo.v5.interfaces.IWebViewClient;
import com.vivo.v5.interfaces.extension.IExtension;
import com.vivo.v5.interfaces.extension.IWebSettingsExtension;
import com.vivo.v5.webkit.V5Loader;

import app.util3.CommonUtils;
import app.webview.GridView;
import app.webview.HitTestResultForBlockImpl;
import app.webview.HitTestResultWrapper;
import app.webview.PictureListenerWrapper;
import app.webview.WebChromeClientWrapper;
import annotations.ProxyFactory;
import reflect.Reflector2;
import scrollbar.ScrollbarDrawables;
import webview.gesture.ScrollEdgeDetector;
import widget.scrollbar.ScrollBarController;

import java.io.File;
import java.util.Map;

import vivo.util.VLog;

/**
 * Adapts the platform WebView, held as a GridView, to the IWebViewComplete interface. Every
 * call is forwarded only while mProxyWebView is non-null; after destroy() clears it, void calls do
 * nothing and value calls return false, 0, -1 or null as each method states.
 */
public final class WebViewAndroidAdapter implements IWebViewComplete {
	/**
	 * The wrapped view that receives every forwarded call. It is non-null from construction until
	 * destroy() sets it to null, and each method checks it before use.
	 */
	public GridView mProxyWebView = null;
	/**
	 * Cached settings wrapper that getSettings() builds on first use. destroy() clears it, and
	 * getSettings() cannot rebuild it afterwards because mProxyWebView is then null.
	 */
	public WebSettingsAdapter mSettingsAdapter = null;
	/**
	 * Handler bound to the main looper. destroy() uses a null value here to mean the adapter has
	 * already been destroyed, so this must only be cleared inside destroy().
	 */
	public Handler mHandler;
	/**
	 * Message slot that this class only sets to null, in the constructor and in destroy().
	 */
	public Message mMessage;
	/**
	 * Lazily created extension that getExtension() returns.
	 */
	public IExtension mExtension;

	/**
	 * Fails fast on a null context, before any view is built. The edge detector is installed on
	 * the new view here because canScrollHorizontallySelf and canScrollVerticallySelf read
	 * touchState without a null check. The Handler uses the main looper whatever thread runs this
	 * constructor.
	 */
	public WebViewAndroidAdapter(Context context, AttributeSet attrs, int defStyle) {
		if (context == null) {
			throw new IllegalArgumentException("Invalid context argument");
		}
		GridView proxyWebView = new GridView(context, attrs, defStyle);
		VLog.i("WebV5", "you are using android os webview, errorCode >> "
			+ V5Loader.getErrorCode());
		proxyWebView.touchState = new ScrollEdgeDetector();
		mProxyWebView = proxyWebView;
		proxyWebView.setFocusable(true);
		mProxyWebView.setFocusableInTouchMode(true);
		mMessage = null;
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Builds the extension through ProxyFactory on the first call and returns the same instance
	 * afterwards. It does not depend on mProxyWebView, so it still returns a value after
	 * destroy().
	 */
	@Override
    public final IExtension getExtension() {
        if (mExtension == null) {
            mExtension = (IExtension) ProxyFactory.createExtension(IExtension.class, null);
        }
        return mExtension;
    }

	@Override
	public final void addJavascriptInterface(Object object, String name) {
		if (mProxyWebView != null) {
			mProxyWebView.addJavascriptInterface(object, name);
		}
	}

	/**
	 * Like the other navigation queries below, this reports false once the view has been
	 * destroyed, so callers cannot tell that apart from an empty history.
	 */
	@Override
	public final boolean canGoBack() {
		if (mProxyWebView != null) {
			return mProxyWebView.canGoBack();
		}
		return false;
	}

	@Override
	public final boolean canGoBackOrForward(int steps) {
		if (mProxyWebView != null) {
			return mProxyWebView.canGoBackOrForward(steps);
		}
		return false;
	}

	@Override
	public final boolean canGoForward() {
		if (mProxyWebView != null) {
			return mProxyWebView.canGoForward();
		}
		return false;
	}

	/**
	 * Answers from the flags held in touchState and does not ask the WebView about its scroll
	 * range. Zero and positive directions both read the end flag: direction -1 returns
	 * horizontalStartEnabled, while 0 or 1 return horizontalEndEnabled.
	 */
	@Override
	public final boolean canScrollHorizontallySelf(int direction) {
		if (mProxyWebView != null) {
			ScrollEdgeDetector edges = mProxyWebView.touchState;
			// negative direction means towards the left edge
			if (direction < 0) {
				return edges.horizontalStartEnabled;
			}
			return edges.horizontalEndEnabled;
		}
		return false;
	}

	/**
	 * Works the same way as the horizontal check but reads the vertical flags. For example,
	 * direction -5 returns verticalStartEnabled and direction 3 returns verticalEndEnabled.
	 */
	@Override
	public final boolean canScrollVerticallySelf(int direction) {
		if (mProxyWebView != null) {
			ScrollEdgeDetector edges = mProxyWebView.touchState;
			// negative direction means towards the top edge
			if (direction < 0) {
				return edges.verticalStartEnabled;
			}
			return edges.verticalEndEnabled;
		}
		return false;
	}

	@Override
	public final boolean canZoomIn() {
		if (mProxyWebView != null) {
			return mProxyWebView.canZoomIn();
		}
		return false;
	}

	@Override
	public final boolean canZoomOut() {
		if (mProxyWebView != null) {
			return mProxyWebView.canZoomOut();
		}
		return false;
	}

	@Override
	public final Picture capturePicture() {
		if (mProxyWebView != null) {
			return mProxyWebView.capturePicture();
		}
		return null;
	}

	@Override
	public final void clearCache(boolean includeDiskFiles) {
		if (mProxyWebView != null) {
			mProxyWebView.clearCache(includeDiskFiles);
		}
	}

	@Override
	public final void clearFormData() {
		if (mProxyWebView != null) {
			mProxyWebView.clearFormData();
		}
	}

	@Override
	public final void clearHistory() {
		if (mProxyWebView != null) {
			mProxyWebView.clearHistory();
		}
	}

	@Override
	public final void clearMatches() {
		if (mProxyWebView != null) {
			mProxyWebView.clearMatches();
		}
	}

	@Override
	public final void clearSslPreferences() {
		if (mProxyWebView != null) {
			mProxyWebView.clearSslPreferences();
		}
	}

	@Override
	public final void clearView() {
		if (mProxyWebView != null) {
			mProxyWebView.clearView();
		}
	}

	/**
	 * This method and the other compute*_inner methods return -1 after destroy, a value that a
	 * real offset, range or extent of zero cannot be mistaken for.
	 */
	@Override
	public final int computeHorizontalScrollOffset_inner() {
		if (mProxyWebView != null) {
			return mProxyWebView.computeHorizontalScrollOffset();
		}
		return -1;
	}

	@Override
	public final int computeHorizontalScrollRange_inner() {
		if (mProxyWebView != null) {
			return mProxyWebView.computeHorizontalScrollRange();
		}
		return -1;
	}

	@Override
	public final void computeScroll_inner() {
		if (mProxyWebView != null) {
			mProxyWebView.computeScroll();
		}
	}

	@Override
	public final int computeVerticalScrollExtent_inner() {

		if (mProxyWebView != null) {

			return mProxyWebView.computeVerticalScrollExtent();
		}
		return -1;
	}

	@Override
	public final int computeVerticalScrollOffset_inner() {

		if (mProxyWebView != null) {

			return mProxyWebView.computeVerticalScrollOffset();
		}
		return -1;
	}

	@Override
	public final int computeVerticalScrollRange_inner() {
		if (mProxyWebView != null) {
			return mProxyWebView.computeVerticalScrollRange();
		}
		return -1;
	}

	/**
	 * Wraps the platform list in a WebBackForwardListAdapter. It returns null when the view is
	 * gone or when the WebView itself returns no list.
	 */
	@Override
	public final IWebBackForwardList copyBackForwardList() {
		if (mProxyWebView != null) {
			WebBackForwardList webbackforwardlist = mProxyWebView
				.copyBackForwardList();
			if (webbackforwardlist != null) {
				return new WebBackForwardListAdapter(webbackforwardlist);
			}
		}
		return null;
	}

	@Override
	public final void debugDump() {
		if (mProxyWebView != null) {
			// hidden WebView methods are looked up by reflection on first use
			if (HiddenWebViewMethods.debugDumpMethod == null) {
				Reflector2 reflector = Reflector2.wrap(HiddenWebViewMethods.webViewClass, null);
				reflector.lookupMethodQuietly("debugDump");
				HiddenWebViewMethods.debugDumpMethod = reflector;
			}
			HiddenWebViewMethods.debugDumpMethod.invoke(mProxyWebView);
		}
	}

	/**
	 * Teardown runs only on the main thread. A call from any other thread logs an error and
	 * returns, leaving the adapter fully alive.
	 */
	@Override
	public final void destroy() {
		final String tag = "WebViewAndroidAdapter";
		if (Looper.myLooper() != Looper.getMainLooper()) {
			CommonUtils.logError(tag, "make sure webos-destroy is called from ui-thread!");
			return;
		}

		//If already destroyed, do nothing.
		if(mHandler == null) {
			return;
		}

		mSettingsAdapter = null;

		// Passing null removes every pending callback and message posted to this handler, so none
		// of them can run against the view that is about to be destroyed.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		mMessage = null;

		// The view is destroyed last and then released. From here on, getWebView() and
		// getViewSuperCaller() return null and every forwarding method takes its default branch.
		if (mProxyWebView != null) {
			mProxyWebView.destroy();
			mProxyWebView = null;
		}

	}

	/**
	 * Drawing, key, motion, scroll-change and input-connection entry points call the GridView's
	 * super_ methods. The lifecycle, focus, accessibility and layout entry points call the view's
	 * public methods directly.
	 */
	@Override
	public final void dispatchDraw_inner(Canvas canvas) {
		if (mProxyWebView != null) {
			mProxyWebView.super_dispatchDraw(canvas);
		}
	}

	@Override
	public final boolean dispatchKeyEvent_inner(KeyEvent keyevent) {
		if (mProxyWebView != null) {
			return mProxyWebView.super_dispatchKeyEvent(keyevent);
		}
		return false;
	}

	@Override
	public final void documentHasImages(Message message) {
		if (mProxyWebView != null) {
			mProxyWebView.documentHasImages(message);
		}
	}

	/**
	 * Uses the same lazy static reflection cache as debugDump, keyed on its own field, so each
	 * hidden method is looked up at most once.
	 */
	@Override
	public final void emulateShiftHeld() {
		if (mProxyWebView != null) {
			if (HiddenWebViewMethods.emulateShiftHeldMethod == null) {
				Reflector2 reflector = Reflector2.wrap(HiddenWebViewMethods.webViewClass, null);
				reflector.lookupMethodQuietly("emulateShiftHeld");
				HiddenWebViewMethods.emulateShiftHeldMethod = reflector;
			}
			HiddenWebViewMethods.emulateShiftHeldMethod.invoke(mProxyWebView);
		}
	}

	@Override
	public final void evaluateJavascript(String script, ValueCallback resultCallback) {
		if (mProxyWebView != null) {
			mProxyWebView.evaluateJavascript(script, resultCallback);
		}
	}

	/**
	 * Returns the match count from the WebView, or 0 after destroy.
	 */
	@Override
	public final int findAll(String findThis) {
		if (mProxyWebView != null) {
			return mProxyWebView.findAll(findThis);
		}
		return 0;
	}

	@Override
	public final void findAllAsync(String searchBoxThis) {
		if (mProxyWebView != null) {
			mProxyWebView.findAllAsync(searchBoxThis);
		}
	}

	@Override
	public final void findNext(boolean forward) {
		if (mProxyWebView != null) {
			mProxyWebView.findNext(forward);
		}
	}

	@Override
	public final void flingScroll(int initialVelocityX, int initialVelocityY) {
		if (mProxyWebView != null) {
			mProxyWebView.flingScroll(initialVelocityX, initialVelocityY);
		}
	}

	@Override
	public final void freeMemory() {
		if (mProxyWebView != null) {
			mProxyWebView.freeMemory();
		}
	}

	@Override
	public final AccessibilityNodeProvider getAccessibilityNodeProvider_inner() {
		if (mProxyWebView != null) {
			return mProxyWebView.getAccessibilityNodeProvider();
		}
		return null;
	}

	@Override
	public final SslCertificate getCertificate() {
		if (mProxyWebView != null) {
			return mProxyWebView.getCertificate();
		}
		return null;
	}

	@Override
	public final int getContentHeight() {
		if (mProxyWebView != null) {
			return mProxyWebView.getContentHeight();
		}
		return 0;
	}

	/**
	 * The reflected call returns an Object that is cast to Integer. A null result, for example
	 * from an invocation that produced nothing, is reported as width 0 rather than being unboxed.
	 */
	@Override
	public final int getContentWidth() {
		if (mProxyWebView != null) {
			if (HiddenWebViewMethods.contentWidthMethod == null) {
				Reflector2 reflector = Reflector2.wrap(HiddenWebViewMethods.webViewClass, null);
				reflector.lookupMethodQuietly("getContentWidth");
				HiddenWebViewMethods.contentWidthMethod = reflector;
			}
			Integer value = (Integer) HiddenWebViewMethods.contentWidthMethod.invoke(mProxyWebView);
			return value == null ? 0 : value;
		}
		return 0;
	}

	@Override
	public final Bitmap getFavicon() {
		if (mProxyWebView != null) {
			return mProxyWebView.getFavicon();
		}
		return null;
	}

	/**
	 * Each call builds a new wrapper that holds the platform result together with a fresh
	 * HitTestResultForBlockImpl. The method returns null when the view is gone or the WebView has
	 * no result.
	 */
	@Override
	public final IWebView.HitTestResult getHitTestResult() {
		IWebView.HitTestResult hittestresult = null;
		if (mProxyWebView != null) {
			android.webkit.WebView.HitTestResult hittestresult1 = mProxyWebView.getHitTestResult();
			if (hittestresult1 != null) {
				HitTestResultWrapper hittestresultwrapper = new HitTestResultWrapper();
				hittestresultwrapper.hitTestResult = hittestresult1;
				hittestresultwrapper.blockResult = new HitTestResultForBlockImpl();
				hittestresult = hittestresultwrapper;
			}
		}
		return hittestresult;
	}

	@Override
	public final String[] getHttpAuthUsernamePassword(String host, String realm) {
		if (mProxyWebView != null) {
			return mProxyWebView.getHttpAuthUsernamePassword(host, realm);
		}
		return null;
	}

	@Override
	public final String getOriginalUrl() {
		if (mProxyWebView != null) {
			return mProxyWebView.getOriginalUrl();
		}
		return null;
	}

	@Override
	public final int getProgress() {
		if (mProxyWebView != null) {
			return mProxyWebView.getProgress();
		}
		return 0;
	}

	/**
	 * Returns 0 after destroy, which no real scale factor can equal.
	 */
	@Override
	public final float getScale() {
		if (mProxyWebView != null) {
			return mProxyWebView.getScale();
		}
		return 0;
	}

	/**
	 * The settings wrapper is built once, from the view's WebSettings plus a WebSettingsExtension
	 * created by ProxyFactory, and later calls return the same object. After destroy() both
	 * mSettingsAdapter and mProxyWebView are null, so this returns null.
	 */
	@Override
	public final IWebSettings getSettings() {
		IWebSettings iwebsettings1 = null;
		if (mSettingsAdapter == null && mProxyWebView != null) {
			WebSettings websettings = mProxyWebView.getSettings();
			WebSettingsAdapter comSettingsAdapter = new WebSettingsAdapter();
			comSettingsAdapter.settings = websettings;
			comSettingsAdapter.extension = (IWebSettingsExtension) ProxyFactory.createExtension(IWebSettingsExtension.class, null);
			mSettingsAdapter = comSettingsAdapter;
		}
		iwebsettings1 = mSettingsAdapter;

		return iwebsettings1;
	}

	@Override
	public final String getTitle() {
		if (mProxyWebView != null) {
			return mProxyWebView.getTitle();
		}
		return null;
	}

	/**
	 * Unlike most getters here, this one never returns null: both a destroyed view and a null
	 * reflected result give the empty string.
	 */
	@Override
	public final String getTouchIconUrl() {
		if (mProxyWebView != null) {
			if (HiddenWebViewMethods.touchIconUrlMethod == null) {
				Reflector2 reflector = Reflector2.wrap(HiddenWebViewMethods.webViewClass, null);
				reflector.lookupMethodQuietly("getTouchIconUrl");
				HiddenWebViewMethods.touchIconUrlMethod = reflector;
			}
			String ret = (String) HiddenWebViewMethods.touchIconUrlMethod.invoke(mProxyWebView);
			return ret != null ? ret : "";
		}
		return "";
	}

	@Override
	public final String getUrl() {
		if (mProxyWebView != null) {
			return mProxyWebView.getUrl();
		}
		return null;
	}

	/**
	 * Returns the view itself as the super-caller, so the result is null after destroy().
	 */
	@Override
	public final IViewSupperCaller getViewSuperCaller() {
		return mProxyWebView;
	}

	/**
	 * A null reflected result, or a destroyed view, gives a title height of 0.
	 */
	@Override
	public final int getVisibleTitleHeight() {
		if (mProxyWebView != null) {
			if (HiddenWebViewMethods.visibleTitleHeightMethod == null) {
				Reflector2 reflector = Reflector2.wrap(HiddenWebViewMethods.webViewClass, null);
				reflector.lookupMethodQuietly("getVisibleTitleHeight");
				HiddenWebViewMethods.visibleTitleHeightMethod = reflector;
			}
			Integer value = (Integer) HiddenWebViewMethods.visibleTitleHeightMethod.invoke(mProxyWebView);
			return value != null ? value : 0;
		}
		return 0;
	}

	/**
	 * Returns the wrapped view directly, with no null check, so callers receive null after
	 * destroy().
	 */
	@Override
	public final ViewGroup getWebView() {
		return mProxyWebView;
	}

	/**
	 * The reflected result is cast to View without a null substitute, so this may return null even
	 * while the view is alive.
	 */
	@Override
	public final View getZoomControls() {
		if (mProxyWebView != null) {
			if (HiddenWebViewMethods.zoomControlsMethod == null) {
				Reflector2 reflector = Reflector2.wrap(HiddenWebViewMethods.webViewClass, null);
				reflector.lookupMethodQuietly("getZoomControls");
				HiddenWebViewMethods.zoomControlsMethod = reflector;
			}
			return (View) HiddenWebViewMethods.zoomControlsMethod.invoke(mProxyWebView);
		}
		return null;
	}

	@Override
	public final void goBack() {
		if (mProxyWebView != null) {
			mProxyWebView.goBack();
		}
	}

	@Override
	public final void goBackOrForward(int steps) {
		if (mProxyWebView != null) {
			mProxyWebView.goBackOrForward(steps);
		}
	}

	@Override
	public final void goForward() {
		if (mProxyWebView != null) {
			mProxyWebView.goForward();
		}
	}

	@Override
	public final void invokeZoomPicker() {
		if (mProxyWebView != null) {
			mProxyWebView.invokeZoomPicker();
		}
	}

	/**
	 * A null Boolean from the reflected call is treated as not paused.
	 */
	@Override
	public final boolean isPaused() {
		if (mProxyWebView != null) {
			if (HiddenWebViewMethods.isPausedMethod == null) {
				Reflector2 reflector = Reflector2.wrap(HiddenWebViewMethods.webViewClass, null);
				reflector.lookupMethodQuietly("isPaused");
				HiddenWebViewMethods.isPausedMethod = reflector;
			}
			Boolean value = (Boolean) HiddenWebViewMethods.isPausedMethod.invoke(mProxyWebView);
			return value != null ? value : false;
		}
		return false;
	}

	@Override
	public final boolean isPrivateBrowsingEnabled() {
		if (mProxyWebView != null) {
			return mProxyWebView.isPrivateBrowsingEnabled();
		}

		return false;
	}

	@Override
	public final void loadData(String data, String mimeType, String encoding) {
		if (mProxyWebView != null) {
			mProxyWebView.loadData(data, mimeType, encoding);
		}
	}

	@Override
	public final void loadDataWithBaseURL(String baseUrl, String data,
										  String mimeType, String encoding, String historyUrl) {
		if (mProxyWebView != null) {
			mProxyWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}
	}

	@Override
	public final void loadUrl(String url) {
		if (mProxyWebView != null) {
			mProxyWebView.loadUrl(url);
		}
	}

	@Override
	public final void loadUrl(String url, Map map) {
		if (mProxyWebView != null) {
			mProxyWebView.loadUrl(url, map);
		}
	}

	@Override
	public final void onAttachedToWindow_inner() {
		if (mProxyWebView != null) {
			mProxyWebView.onAttachedToWindow();
		}
	}

	@Override
	public final void onConfigurationChanged_inner(Configuration configuration) {
		if (mProxyWebView != null) {
			mProxyWebView.onConfigurationChanged(configuration);
		}
	}

	@Override
	public final InputConnection onCreateInputConnection_inner(EditorInfo editorinfo) {
		if (mProxyWebView != null) {
			return mProxyWebView.super_onCreateInputConnection(editorinfo);
		}
		return null;
	}

	@Override
	public final void onDetachedFromWindow_inner() {
		if (mProxyWebView != null) {
			mProxyWebView.onDetachedFromWindow();
		}
	}

	@Override
	public final void onDraw_inner(Canvas canvas) {
		if (mProxyWebView != null) {
			mProxyWebView.super_onDraw(canvas);
		}
	}

	@Override
	public final void onFinishTemporaryDetach_inner() {
		if (mProxyWebView != null) {
			mProxyWebView.onFinishTemporaryDetach();
		}
	}

	@Override
	public final void onFocusChanged_inner(boolean focused, int direction, Rect previouslyFocusedRect) {
		if (mProxyWebView != null) {
			mProxyWebView.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public final boolean onGenericMotionEvent_inner(MotionEvent motionevent) {
		if (mProxyWebView != null) {
			return mProxyWebView.super_onGenericMotionEvent(motionevent);
		}
		return false;
	}

	@Override
	public final boolean onHoverEvent_inner(MotionEvent motionevent) {
		if (mProxyWebView != null) {
			return mProxyWebView.super_onHoverEvent(motionevent);
		}
		return false;
	}

	@Override
	public final void onInitializeAccessibilityEvent_inner(AccessibilityEvent accessibilityevent) {
		if (mProxyWebView != null) {
			mProxyWebView.onInitializeAccessibilityEvent(accessibilityevent);
		}
	}

	@Override
	public final void onInitializeAccessibilityNodeInfo_inner(AccessibilityNodeInfo accessibilitynodeinfo) {
		if (mProxyWebView != null) {
			mProxyWebView.onInitializeAccessibilityNodeInfo(accessibilitynodeinfo);
		}
	}

	@Override
	public final boolean onKeyDown_inner(int keyCode, KeyEvent event) {
		if (mProxyWebView != null) {
			return mProxyWebView.super_onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public final boolean onKeyMultiple_inner(int keyCode, int repeatCount, KeyEvent event) {
		if (mProxyWebView != null) {
			return mProxyWebView.super_onKeyMultiple(keyCode, repeatCount, event);
		}
		return false;
	}

	@Override
	public final boolean onKeyUp_inner(int keyCode, KeyEvent event) {
		if (mProxyWebView != null) {
			return mProxyWebView.super_onKeyUp(keyCode, event);
		}
		return false;
	}

	/**
	 * Calls measure() on the wrapped view, which runs a full measure pass with the given specs
	 * rather than calling onMeasure directly.
	 */
	@Override
	public final void onMeasure_inner(int widthMeasureSpec,
									  int heightMeasureSpec) {
		if (mProxyWebView != null) {
			mProxyWebView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public final void onOverScrolled_inner(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		if (mProxyWebView != null) {
			mProxyWebView.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		}
	}

	@Override
	public final void onPause() {
		if (mProxyWebView != null) {
			mProxyWebView.onPause();
		}
	}

	@Override
	public final void onResume() {
		if (mProxyWebView != null) {
			mProxyWebView.onResume();
		}
	}

	@Override
	public final void onScrollChanged_inner(int left, int top, int oldleft, int oldtop) {
		if (mProxyWebView != null) {
			mProxyWebView.super_onScrollChanged(left, top, oldleft, oldtop);
		}
	}

	@Override
	public final void onSizeChanged_inner(int w, int h, int ow, int oh) {
		if (mProxyWebView != null) {
			mProxyWebView.onSizeChanged(w, h, ow, oh);
		}
	}

	@Override
	public final void onStartTemporaryDetach_inner() {
		if (mProxyWebView != null) {
			mProxyWebView.onStartTemporaryDetach();
		}
	}

	@Override
	public final boolean onTouchEvent_inner(MotionEvent event) {
		if (mProxyWebView != null) {
			return mProxyWebView.super_onTouchEvent(event);
		}
		return false;
	}

	@Override
	public final boolean onTrackballEvent_inner(MotionEvent event) {
		if (mProxyWebView != null) {
			return mProxyWebView.super_onTrackballEvent(event);
		}
		return false;
	}

	@Override
	public final void onVisibilityChanged_inner(View changedView, int visibility) {
		if (mProxyWebView != null) {
			mProxyWebView.onVisibilityChanged(changedView, visibility);
		}
	}

	@Override
	public final void onWindowFocusChanged_inner(boolean hasWindowFocus) {
		if (mProxyWebView != null) {
			mProxyWebView.onWindowFocusChanged(hasWindowFocus);
		}
	}

	@Override
	public final void onWindowVisibilityChanged_inner(int visibility) {
		if (mProxyWebView != null) {
			mProxyWebView.onWindowVisibilityChanged(visibility);
		}
	}

	@Override
	public final boolean overlayHorizontalScrollbar() {
		if (mProxyWebView != null) {
			return mProxyWebView.overlayHorizontalScrollbar();
		}
		return false;
	}

	@Override
	public final boolean overlayVerticalScrollbar() {
		if (mProxyWebView != null) {
			return mProxyWebView.overlayVerticalScrollbar();
		}
		return false;
	}

	@Override
	public final boolean pageDown(boolean bottom) {
		if (mProxyWebView != null) {
			return mProxyWebView.pageDown(bottom);
		}
		return false;
	}

	@Override
	public final boolean pageUp(boolean top) {
		if (mProxyWebView != null) {
			return mProxyWebView.pageUp(top);
		}
		return false;
	}

	@Override
	public final void pauseTimers() {
		if (mProxyWebView != null) {
			mProxyWebView.pauseTimers();
		}
	}

	@Override
	public final boolean performAccessibilityAction_inner(int action,
														  Bundle arguments) {
		if (mProxyWebView != null) {
			return mProxyWebView.performAccessibilityAction(action, arguments);
		}
		return false;
	}

	@Override
	public final boolean performLongClick_inner() {
		if (mProxyWebView != null) {
			return mProxyWebView.performLongClick();
		}
		return false;
	}

	@Override
	public final void postUrl(String url, byte[] postData) {
		if (mProxyWebView != null) {
			mProxyWebView.postUrl(url, postData);
		}
	}

	@Override
	public final void reload() {
		if (mProxyWebView != null) {
			mProxyWebView.reload();
		}
	}

	@Override
	public final void removeJavascriptInterface(String interfaceName) {
		if (mProxyWebView != null) {
			mProxyWebView.removeJavascriptInterface(interfaceName);
		}
	}

	@Override
	public final boolean requestChildRectangleOnScreen_inner(View child, Rect rect, boolean immediate) {
		if (mProxyWebView != null) {
			return mProxyWebView.requestChildRectangleOnScreen(child, rect, immediate);
		}
		return false;
	}

	@Override
	public final void requestFocusNodeHref(Message hrefMsg) {
		if (mProxyWebView != null) {
			mProxyWebView.requestFocusNodeHref(hrefMsg);
		}
	}

	@Override
	public final boolean requestFocus_inner(int direction, Rect previouslyFocusedRect) {
		if (mProxyWebView != null) {
			return mProxyWebView.requestFocus(direction, previouslyFocusedRect);
		}
		return false;
	}

	@Override
	public final void requestImageRef(Message msg) {
		if (mProxyWebView != null) {
			mProxyWebView.requestImageRef(msg);
		}
	}

	/**
	 * Looks up the two-argument hidden method by its Bundle and File parameter types, then passes
	 * b and src in that order. A null result counts as failure.
	 */
	@Override
	public final boolean restorePicture(Bundle b, File src) {
		if (mProxyWebView != null) {
			if (HiddenWebViewMethods.restorePictureMethod == null) {
				Reflector2 reflector = Reflector2.wrap(HiddenWebViewMethods.webViewClass, null);
				reflector.lookupMethodQuietly("restorePicture", Bundle.class, File.class);
				HiddenWebViewMethods.restorePictureMethod = reflector;
			}
			Boolean value = (Boolean) HiddenWebViewMethods.restorePictureMethod.invoke(mProxyWebView, b, src);
			return value != null ? value : false;
		}
		return false;
	}

	/**
	 * Returns the restored list wrapped in an adapter, or null when the view is gone or the
	 * WebView restores nothing.
	 */
	@Override
	public final IWebBackForwardList restoreState(Bundle inState) {
		if (mProxyWebView != null) {
			WebBackForwardList webbackforwardlist = mProxyWebView.restoreState(inState);
			if (webbackforwardlist != null) {
				return new WebBackForwardListAdapter(webbackforwardlist);
			}
		}
		return null;
	}

	@Override
	public final void resumeTimers() {
		if (mProxyWebView != null) {
			mProxyWebView.resumeTimers();
		}
	}

	@Override
	public final void savePassword(String host, String username, String password) {
		if (mProxyWebView != null) {
			mProxyWebView.savePassword(host, username, password);
		}
	}

	/**
	 * Mirrors restorePicture, with its own cached lookup and dest as the second argument. A null
	 * result is reported as false.
	 */
	@Override
	public final boolean savePicture(Bundle b, File dest) {
		if (mProxyWebView != null) {
			if (HiddenWebViewMethods.savePictureMethod == null) {
				Reflector2 reflector = Reflector2.wrap(HiddenWebViewMethods.webViewClass, null);
				reflector.lookupMethodQuietly("savePicture", Bundle.class, File.class);
				HiddenWebViewMethods.savePictureMethod = reflector;
			}
			Boolean value = (Boolean) HiddenWebViewMethods.savePictureMethod.invoke(mProxyWebView, b, dest);
			return value != null ? value : false;
		}
		return false;
	}

	/**
	 * Wraps the list that the WebView reports after writing its state into outState, or returns
	 * null.
	 */
	@Override
	public final IWebBackForwardList saveState(Bundle outState) {
		if (mProxyWebView != null) {
			WebBackForwardList webbackforwardlist = mProxyWebView.saveState(outState);
			if (webbackforwardlist != null) {
				return new WebBackForwardListAdapter(webbackforwardlist);
			}
		}
		return null;
	}

	@Override
	public final void saveWebArchive(String filename) {
		if (mProxyWebView != null) {
			mProxyWebView.saveWebArchive(filename);
		}
	}

	@Override
	public final void saveWebArchive(String basename, boolean autoname, ValueCallback callback) {
		if (mProxyWebView != null) {
			mProxyWebView.saveWebArchive(basename, autoname, callback);
		}
	}

	@Override
	public final void setBackgroundColor_inner(int color) {
		if (mProxyWebView != null) {
			mProxyWebView.setBackgroundColor(color);
		}
	}

	@Override
	public final void setCertificate(SslCertificate certificate) {
		if (mProxyWebView != null) {
			mProxyWebView.setCertificate(certificate);
		}
	}

	/**
	 * Each call installs a new wrapper that replaces the previous listener on the view. A null
	 * listener is still wrapped rather than clearing the view's listener.
	 */
	@Override
	public final void setDownloadListener(IDownloadListener listener) {
		if (mProxyWebView != null) {
			DownloadListenerWrapper downloadListenerWrapper = new DownloadListenerWrapper();
			downloadListenerWrapper.listener = listener;
			mProxyWebView.setDownloadListener(downloadListenerWrapper);
		}
	}

	/**
	 * Like setDownloadListener, this installs a fresh wrapper on every call, and the wrapper holds
	 * whatever findListener was passed, including null.
	 */
	@Override
	public final void setFindListener(IWebView.FindListener findListener) {
		if (mProxyWebView != null) {
			FindListenerWrapper findListenerWrapper = new FindListenerWrapper();
			findListenerWrapper.listener = findListener;
			mProxyWebView.setFindListener(findListenerWrapper);
		}
	}

	@Override
	public final void setHorizontalScrollbarOverlay(boolean overlay) {
		if (mProxyWebView != null) {
			mProxyWebView.setHorizontalScrollbarOverlay(overlay);
		}
	}

	@Override
	public final void setHttpAuthUsernamePassword(String host, String realm,
												  String username, String password) {
		if (mProxyWebView != null) {
			mProxyWebView.setHttpAuthUsernamePassword(host, realm, username, password);
		}
	}

	@Override
	public final void setInitialScale(int scaleInPercent) {
		if (mProxyWebView != null) {
			mProxyWebView.setInitialScale(scaleInPercent);
		}
	}

	@Override
	public final void setLayerType_inner(int layerType, Paint paint) {
		if (mProxyWebView != null) {
			mProxyWebView.setLayerType(layerType, paint);
		}
	}

	@Override
	public final void setLayoutParams_inner(ViewGroup.LayoutParams layoutparams) {
		if (mProxyWebView != null) {
			mProxyWebView.setLayoutParams(layoutparams);
		}
	}

	@Override
	public final void setMapTrackballToArrowKeys(boolean setMap) {
		if (mProxyWebView != null) {
			mProxyWebView.setMapTrackballToArrowKeys(setMap);
		}
	}

	@Override
	public final void setNetworkAvailable(boolean networkUp) {
		if (mProxyWebView != null) {
			mProxyWebView.setNetworkAvailable(networkUp);
		}
	}

	@Override
	public final void setOverScrollMode_inner(int mode) {
		if (mProxyWebView != null) {
			mProxyWebView.setOverScrollMode(mode);
		}
	}

	/**
	 * The wrapper receives this adapter along with the listener, so callbacks can refer back to
	 * the IWebView side rather than to the platform view.
	 */
	@Override
	public final void setPictureListener(IWebView.PictureListener listener) {
		if (mProxyWebView != null) {
			mProxyWebView.setPictureListener(new PictureListenerWrapper(this,
				listener));
		}
	}

	@Override
	public final void setScrollBarStyle_inner(int style) {
		if (mProxyWebView != null) {
			mProxyWebView.setScrollBarStyle(style);
		}
	}

	@Override
	public final void setVerticalScrollbarOverlay(boolean overlay) {
		if (mProxyWebView != null) {
			mProxyWebView.setVerticalScrollbarOverlay(overlay);
		}
	}

	/**
	 * The chrome client wrapper also receives this adapter, so the client's callbacks can be tied
	 * to this IWebView.
	 */
	@Override
	public final void setWebChromeClient(IWebChromeClient client) {
		if (mProxyWebView != null) {
			WebChromeClientWrapper chromclientwrapper = new WebChromeClientWrapper(this, client);
			mProxyWebView.setWebChromeClient(chromclientwrapper);
		}
	}

	/**
	 * The owner field links the wrapper back to this adapter, just as the chrome client wrapper
	 * does, before the wrapper is installed on the view.
	 */
	@Override
	public final void setWebViewClient(IWebViewClient client) {
		if (mProxyWebView != null) {
			WebViewClientWrapper webviewclientwrapper = new WebViewClientWrapper();
			webviewclientwrapper.client = client;
			webviewclientwrapper.owner = this;
			mProxyWebView.setWebViewClient(webviewclientwrapper);
		}
	}

	/**
	 * Stores the proxy on the view and builds a new scrollbar controller for it. The controller's
	 * delegate must be assigned after create() returns, because it is set on the freshly assigned
	 * freeScrollHelper. Calling this again replaces both the controller and its drawables.
	 */
	@Override
	public final void setWebViewProxy(IWebViewProxy iWebViewProxy) {
		if (mProxyWebView != null) {
			mProxyWebView.proxy = iWebViewProxy;
			mProxyWebView.freeScrollHelper = ScrollBarController.create(mProxyWebView, iWebViewProxy);
			mProxyWebView.freeScrollHelper.delegate = new ScrollbarDrawables(iWebViewProxy, mProxyWebView.getContext());

		}
	}

	@Override
	public final boolean shouldDelayChildPressedState_inner() {
		if (mProxyWebView != null) {
			return mProxyWebView.shouldDelayChildPressedState();
		}
		return false;
	}

	/**
	 * Returns whether the WebView showed its find dialog, or false after destroy.
	 */
	@Override
	public final boolean showFindDialog(String text, boolean showIme) {
		if (mProxyWebView != null) {
			return mProxyWebView.showFindDialog(text, showIme);
		}
		return false;
	}

	@Override
	public final void stopLoading() {
		if (mProxyWebView != null) {
			mProxyWebView.stopLoading();
		}
	}

	@Override
	public final void zoomBy(float factor) {
		if (mProxyWebView != null) {
			mProxyWebView.zoomBy(factor);
		}
	}

	/**
	 * Zoom methods return false after destroy, the same result the WebView gives when no zoom step
	 * is possible.
	 */
	@Override
	public final boolean zoomIn() {
		if (mProxyWebView != null) {
			return mProxyWebView.zoomIn();
		}
		return false;
	}

	@Override
	public final boolean zoomOut() {
		if (mProxyWebView != null) {
			return mProxyWebView.zoomOut();
		}
		return false;
	}
}
