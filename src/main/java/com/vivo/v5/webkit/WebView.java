/*
 * Wraps a browser engine in an AbsoluteLayout so that callers see a single WebView. The
 * constructor builds either the reflectively loaded V5 engine or an Android adapter and wires it
 * to an IWebViewProxy, whose content view becomes this layout's child. Instance methods then
 * forward to the engine (mWebView) or to that content view, and return a fixed default once
 * destroy() has cleared them. Child-view mutators are redirected into the content view unless
 * mViewMethodRedirect is off. When the brands panel is enabled, the two touch handlers drive a
 * ViewDragHelper that drags the captured child vertically with damping.
 */
package com.vivo.v5.webkit;

import webview.WebViewAndroidAdapter;
import app.holder.DispatchHelper;
import app.util3.CommonUtils;
import annotation.Keep;
import annotations.ProxyFactory;
import reflect.Reflector2;
import webview.gesture.ScrollEdgeDetector;
import webview.gesture.WebViewSdkPropertiesImpl;
import app.executor.UpgradeManager;
import drag.ViewDragHelper;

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
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ValueCallback;
import android.widget.AbsoluteLayout;

import com.vivo.v5.compat.IViewSupperCaller;
import com.vivo.v5.compat.IWebViewComplete;
import com.vivo.v5.compat.IWebViewProxy;
import com.vivo.v5.compat.IWebViewUser;
import com.vivo.v5.extension.immersive.ImmersivePanel;
import com.vivo.v5.interfaces.IWebBackForwardList;
import com.vivo.v5.interfaces.IWebSettings;
import com.vivo.v5.interfaces.IWebView;
import com.vivo.v5.interfaces.extension.IExtension;

import java.io.File;
import java.util.Map;

import vivo.util.VLog;

@Keep
public class WebView extends AbsoluteLayout {
    private static final String TAG = "WebView";
    private static final int NEW_WEBVIEW_CREATED = 100;

    /**
     * Public scheme prefixes that callers use to build URLs; the geo form already carries a query
     * parameter, so an address can be appended directly.
     */
    public static final String SCHEME_TEL = "tel:";
    public static final String SCHEME_MAILTO = "mailto:";
    public static final String SCHEME_GEO = "geo:0,0?q=";
    /**
     * Pause reason codes, numbered 0 to 6. They are only declared here and are not read by any
     * method of this class.
     */
    public static final int PAUSED_BY_OTHER_REASONS = 0;
    public static final int PAUSED_BY_NAVIGATION = 1;
    public static final int PAUSED_BY_PAGE_CHANGE = 2;
    public static final int PAUSED_BY_SETTING = 3;
    public static final int PAUSED_BY_LOCKING_SCREEN = 4;
    public static final int PAUSED_BY_SWITCHING_BACKGROUND = 5;
    public static final int PAUSED_BY_SCREENSHOT = 6;

    /**
     * Engine instance returned by generateWebView, which never returns null, so this is null only
     * after destroy(). After that, every forwarding method returns its default instead of calling
     * the engine.
     */
    private IWebViewComplete mWebView;
    /**
     * When true, addView, removeView, removeViewAt and removeAllViews act on the content view
     * instead of this layout. The class sets it false only around its own direct child changes and
     * sets it back to true right after each one.
     */
    private boolean mViewMethodRedirect = true;

    /**
     * Both clients are kept exactly as the caller passed them, so the getters return the caller's
     * object rather than the adapter handed to the engine.
     */
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    /**
     * Main-looper handler handed to each chrome-client adapter. destroy() removes its pending
     * callbacks and messages and then nulls it.
     */
    private Handler mNewWebViewThreadHandler = new WebViewTransportHandler(Looper.getMainLooper());
    /**
     * Interceptor bound to this view. Its viewSupperCaller backs every ...Compat method that calls
     * through to the engine. destroy() nulls it, and that null is also what makes a second
     * destroy() call do nothing.
     */
    private WebViewCompatInterceptor adapter = new WebViewCompatInterceptor(this);

    /**
     * Delegation chain: each shorter constructor supplies defaults, namely null attrs, the
     * platform webViewStyle attribute, no private browsing, flags 0 and a null JS interface map.
     */
    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, false, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing, int flags) {
        this(context, attrs, defStyle, null, privateBrowsing, flags);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle, Map<String, Object> jsInterfaceMap,
                   boolean privateBrowsing, int flags) {
        super(context, attrs, defStyle);
        // The engine must exist before the proxy below is wired, because the proxy's connection
        // and the interceptor's caller are both read from it.
        mWebView = generateWebView(context, attrs, defStyle, jsInterfaceMap, privateBrowsing, flags);


        // The proxy object links this view (target), the engine (connection) and a set of SDK
        // property defaults (session). It then serves as mWebViewProxy for the rest of the class.
        UpgradeManager proxyImpl = new UpgradeManager(5);
        proxyImpl.target = this;
        proxyImpl.connection = mWebView;
        // Defaults: brands panel enabled with height -1 and not auto-visible; free scroll and
        // scrollbar auto-sizing are off.
        WebViewSdkPropertiesImpl defaultProperties = new WebViewSdkPropertiesImpl();
        defaultProperties.brandsPanelEnabled = true;
        defaultProperties.brandsPanelHeight = -1;
        defaultProperties.brandsPanelAutoVisible = false;
        defaultProperties.freeScrollEnabled = false;
        defaultProperties.freeScrollBarAutoSizing = false;
        proxyImpl.session = defaultProperties;

        // mWebViewProxy must be assigned here, before setInterceptorCore and getContentView are
        // called on it below.
        mWebViewProxy = proxyImpl;
        mWebView.setWebViewProxy(mWebViewProxy);

        // The interceptor receives the engine's view-super caller, which the ...Compat methods
        // forward to, and is then installed on the proxy.
        adapter.viewSupperCaller = mWebView.getViewSuperCaller();
        mWebViewProxy.setInterceptorCore(adapter);

        // Redirect is switched off so that addView attaches the content view to this layout
        // itself; with redirect on, addView would try to add the content view into itself. It is
        // switched back on at once, so children added later by callers go into the content view.
        if (mWebViewProxy != null && mWebViewProxy.getContentView() != null) {
            setViewMethodRedirect(false);
            addView(mWebViewProxy.getContentView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setViewMethodRedirect(true);
        }

        // Under V5 this layout starts with no layer. setLayerType, overridden below, also turns a
        // later software-layer request into LAYER_TYPE_NONE.
        if (V5Loader.useV5()) {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }

    }

    /**
     * Tries to build the V5 engine through the reflective factory, and falls back to
     * WebViewAndroidAdapter when useV5() is false or the factory yields nothing. Failures never throw
     * out of here: a lookup or call error is printed and the fallback is used.
     */
    public IWebViewComplete generateWebView(Context context, AttributeSet attrs, int defStyle, Map<String,
            Object> jsInterfaceMap, boolean privateBrowsing, int flags) {
        if (V5Loader.useV5()) {
            // This ViewGroup is the host: it is passed to the factory as the parent, and it is
            // also the object returned when creation succeeds.
            UploadLogViewModel res = new UploadLogViewModel(context, attrs, defStyle);
            // The host is wrapped twice before it reaches the factory as its
            // IWebView.PrivateAccess argument.
            WebViewV5$PrivateAccess pa = new WebViewV5$PrivateAccess(res, null);
            PrivateAccessWrapper wrapper = new PrivateAccessWrapper(pa);

            // The factory adapter is loaded once and cached in a static field on WebViewAdapters,
            // so later instances skip the class lookup.
            if (WebViewAdapters.webViewFactoryAdapter == null) {
                WebViewAdapters.webViewFactoryAdapter =
                        WebViewAdapters.loadAdapter("extension.WebViewFactoryV5Provider");
            }
            Reflector2 factoryAdapter = WebViewAdapters.webViewFactoryAdapter;
            // The lookup names the eight-parameter factory method. The following call passes the
            // arguments in that same order, ending with the wrapper and the host.
            factoryAdapter.lookupMethodQuietly("createWebViewV5", Context.class, AttributeSet.class, int.class,
                    Map.class, boolean.class, int.class, IWebView.PrivateAccess.class, ViewGroup.class);
            Object webView = factoryAdapter.call(context, attrs, defStyle, jsInterfaceMap, privateBrowsing, flags,
                    wrapper, res);

            if (WebViewAdapters.webViewFactoryAdapter.exception != null) {
                WebViewAdapters.webViewFactoryAdapter.exception.printStackTrace();
            }
            // A result that already implements IWebView is used as is. Any other non-null object
            // is wrapped in a dynamic IWebView proxy, and a null result leaves the host without an
            // engine.
            res.webView = webView instanceof IWebView ? (IWebView) webView : webView != null ? (IWebView) ProxyFactory
                    .createProxy(IWebView.class, webView) : null;
            // Focus flags, the main-looper handler and the scroll edge detector are set on the
            // host whether or not an engine was created.
            res.setFocusable(true);
            res.setFocusableInTouchMode(true);
            res.handler = new TargetMessageHandler(Looper.getMainLooper());
            if (res.webView != null) {
                VLog.i("WebV5", "you are using v5 webview, errorCode >> " + V5Loader.getErrorCode());
            }
            res.scrollEdgeDetector = new ScrollEdgeDetector();
            // The host is returned only when it holds an engine; otherwise control drops through
            // to the Android adapter.
            if (res.webView != null) {
                return res;
            } else {
                android.support.v4.media.DeviceScreenShortcuts.m = 10;
            }
        }
        // Reached when useV5() is false or when the V5 factory produced no engine.
        return new WebViewAndroidAdapter(context, attrs, defStyle);
    }

    /**
     * True as soon as either the engine or the proxy has been cleared, which destroy() does for
     * both.
     */
    public boolean isDestroyed() {
        return mWebView == null || mWebViewProxy == null;
    }

    /**
     * Like most instance methods below, this forwards to the engine and does nothing once
     * destroy() has run.
     */
    public void documentHasImages(Message response) {
        if (mWebView != null) {
            mWebView.documentHasImages(response);
        }
    }

    /**
     * Under V5 the call goes reflectively to the engine adapter, with the lookup redone on every
     * call. Otherwise the platform WebView handles it directly.
     */
    public static void clearClientCertPreferences(Runnable onCleared) {
        if (V5Loader.useV5()) {
            Reflector2 adapter = WebViewAdapters.getWebViewAdapter();
            adapter.lookupMethodQuietly("clearClientCertPreferences", Runnable.class);
            adapter.call(onCleared);
        } else {
            android.webkit.WebView.clearClientCertPreferences(onCleared);
        }
    }

    /**
     * Has no platform branch: when useV5() is false, this does nothing.
     */
    public static void disablePlatformNotifications() {
        if (V5Loader.useV5()) {
            Reflector2 adapter = WebViewAdapters.getWebViewAdapter();
            adapter.lookupMethodQuietly("disablePlatformNotifications");
            adapter.call();
        }
    }

    /**
     * Returns false once the engine is gone.
     */
    public boolean overlayVerticalScrollbar() {
        if (mWebView != null) {
            return mWebView.overlayVerticalScrollbar();
        }
        return false;
    }

    /**
     * Same routing as clearClientCertPreferences: reflective under V5, the platform static method
     * otherwise.
     */
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        if (V5Loader.useV5()) {
            Reflector2 adapter = WebViewAdapters.getWebViewAdapter();
            adapter.lookupMethodQuietly("setWebContentsDebuggingEnabled", boolean.class);
            adapter.call(enabled);
        } else {
            android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    public void setNetworkAvailable(boolean networkUp) {
        if (mWebView != null) {
            mWebView.setNetworkAvailable(networkUp);
        }
    }

    /**
     * Returns 0 once the engine is gone.
     */
    public int getProgress() {
        if (mWebView != null) {
            return mWebView.getProgress();
        }
        return 0;
    }

    /**
     * The engine receives an adapter carrying the client, this view and the main-thread handler,
     * not the client itself. Passing null clears the engine's client. The raw client is stored
     * even when the engine is gone, so getWebChromeClient still returns it.
     */
    public void setWebChromeClient(WebChromeClient client) {
        if (mWebView != null) {
            if (client != null) {
                WebChromeClientAdapter adapter = new WebChromeClientAdapter();
                adapter.webChromeClient = client;
                adapter.webView = this;
                adapter.handler = mNewWebViewThreadHandler;
                mWebView.setWebChromeClient(adapter);
            } else {
                mWebView.setWebChromeClient(null);
            }
        }
        mWebChromeClient = client;
    }

    /**
     * Like disablePlatformNotifications, this has no platform branch.
     */
    public static void enablePlatformNotifications() {
        if (V5Loader.useV5()) {
            Reflector2 adapter = WebViewAdapters.getWebViewAdapter();
            adapter.lookupMethodQuietly("enablePlatformNotifications");
            adapter.call();
        }
    }

    /**
     * Returns the client as it was passed in, not the adapter given to the engine.
     */
    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public boolean isPaused() {
        if (mWebView != null) {
            return mWebView.isPaused();
        }
        return false;
    }

    public void saveWebArchive(String filename) {
        if (mWebView != null) {
            mWebView.saveWebArchive(filename);
        }
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (mWebView != null) {
            mWebView.evaluateJavascript(script, resultCallback);
        }
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    public void setHorizontalScrollbarOverlay(boolean overlay) {
        if (mWebView != null) {
            mWebView.setHorizontalScrollbarOverlay(overlay);
        }
    }

    public boolean pageUp(boolean top) {
        if (mWebView != null) {
            return mWebView.pageUp(top);
        }
        return false;
    }

    /**
     * Under V5 the reflective result is turned into text with String.valueOf. A null result is
     * returned as null, not as the text "null". Without V5 the platform method answers.
     */
    public static String findAddress(String addr) {
        if (V5Loader.useV5()) {
            Reflector2 adapter = WebViewAdapters.getWebViewAdapter();
            adapter.lookupMethodQuietly("findAddress", String.class);
            Object object = adapter.call(addr);
            if (object == null) {
                return null;
            }
            return String.valueOf(object);
        } else {
            return android.webkit.WebView.findAddress(addr);
        }
    }

    public void emulateShiftHeld() {
        if (mWebView != null) {
            mWebView.emulateShiftHeld();
        }
    }

    /**
     * Null once the engine is gone.
     */
    public Bitmap getFavicon() {
        if (mWebView != null) {
            return mWebView.getFavicon();
        }
        return null;
    }

    /**
     * These scroll metrics come from the content view. The View methods are protected, so they are
     * reached through a Reflector2 resolved once per method and cached statically. If the lookup is
     * unusable, or there is no content view, the layout's own value is used.
     */
    @Override
    public final int computeHorizontalScrollExtent() {
        if (mWebViewProxy != null) {
            ViewGroup contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                // The reflector is created on first use and stored in a static field, so every
                // instance shares one lookup of View's protected method.
                if (sComputeHorizontalScrollExtent == null) {
                    Reflector2 reflector = Reflector2.forObject(View.class);
                    reflector.lookupMethodQuietly("computeHorizontalScrollExtent");
                    sComputeHorizontalScrollExtent = reflector;
                }
                // If the lookup failed, the method falls through to this layout's own extent. The
                // cast unboxes the int that the content view's method returned.
                if (!sComputeHorizontalScrollExtent.isUnusable()) {
                    return (Integer) sComputeHorizontalScrollExtent.invoke(contentView);
                }
            }
        }
        return super.computeHorizontalScrollExtent();
    }

    @Override
    public final int computeHorizontalScrollOffset() {
        if (mWebViewProxy != null) {
            ViewGroup contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                if (sComputeHorizontalScrollOffset == null) {
                    Reflector2 reflector = Reflector2.forObject(View.class);
                    reflector.lookupMethodQuietly("computeHorizontalScrollOffset");
                    sComputeHorizontalScrollOffset = reflector;
                }
                if (!sComputeHorizontalScrollOffset.isUnusable()) {
                    return (Integer) sComputeHorizontalScrollOffset.invoke(contentView);
                }
            }
        }
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public final int computeHorizontalScrollRange() {
        if (mWebViewProxy != null) {
            ViewGroup contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                if (sComputeHorizontalScrollRange == null) {
                    Reflector2 reflector = Reflector2.forObject(View.class);
                    reflector.lookupMethodQuietly("computeHorizontalScrollRange");
                    sComputeHorizontalScrollRange = reflector;
                }
                if (!sComputeHorizontalScrollRange.isUnusable()) {
                    return (Integer) sComputeHorizontalScrollRange.invoke(contentView);
                }
            }
        }
        return super.computeHorizontalScrollRange();
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        if (mViewDragHelper != null && mViewDragHelper.continueSettling()) {
            invalidate();
            return;
        }
        computeScrollCompat();
    }

    /**
     * Empty hook that computeScroll calls when no drag settling is in progress.
     */
    public void computeScrollCompat() {
    }

    @Override
    public final int computeVerticalScrollExtent() {
        if (mWebViewProxy != null) {
            ViewGroup contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                if (sComputeVerticalScrollExtent == null) {
                    Reflector2 reflector = Reflector2.forObject(View.class);
                    reflector.lookupMethodQuietly("computeVerticalScrollExtent");
                    sComputeVerticalScrollExtent = reflector;
                }
                if (!sComputeVerticalScrollExtent.isUnusable()) {
                    return (Integer) sComputeVerticalScrollExtent.invoke(contentView);
                }
            }
        }
        return super.computeVerticalScrollExtent();
    }

    @Override
    public final int computeVerticalScrollOffset() {
        if (mWebViewProxy != null) {
            ViewGroup contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                if (sComputeVerticalScrollOffset == null) {
                    Reflector2 reflector = Reflector2.forObject(View.class);
                    reflector.lookupMethodQuietly("computeVerticalScrollOffset");
                    sComputeVerticalScrollOffset = reflector;
                }
                if (!sComputeVerticalScrollOffset.isUnusable()) {
                    return (Integer) sComputeVerticalScrollOffset.invoke(contentView);
                }
            }
        }
        return super.computeVerticalScrollOffset();
    }

    @Override
    public final int computeVerticalScrollRange() {
        if (mWebViewProxy != null) {
            ViewGroup contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                if (sComputeVerticalScrollRange == null) {
                    Reflector2 reflector = Reflector2.forObject(View.class);
                    reflector.lookupMethodQuietly("computeVerticalScrollRange");
                    sComputeVerticalScrollRange = reflector;
                }
                if (!sComputeVerticalScrollRange.isUnusable()) {
                    return (Integer) sComputeVerticalScrollRange.invoke(contentView);
                }
            }
        }
        return super.computeVerticalScrollRange();
    }

    /**
     * Returns 0 matches once the engine is gone.
     */
    public int findAll(String find) {
        if (mWebView != null) {
            return mWebView.findAll(find);
        }
        return 0;
    }

    public void findAllAsync(String find) {
        if (mWebView != null) {
            mWebView.findAllAsync(find);
        }
    }

    public void findNext(boolean forward) {
        if (mWebView != null) {
            mWebView.findNext(forward);
        }
    }

    /**
     * With redirect on, the child goes into the engine's content view and this layout is left
     * unchanged; with no proxy or content view, nothing is added. With redirect off, the layout's
     * own addView runs.
     */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (isViewMethodRedirect()) {
            if (mWebViewProxy != null) {
                ViewGroup contentView = mWebViewProxy.getContentView();
                if (contentView != null)
                    contentView.addView(child, index, params);
            }
            return;
        }
        super.addView(child, index, params);
    }

    /**
     * Same redirect rule as the other addView overloads, here with explicit width and height.
     */
    @Override
    public void addView(View child, int width, int height) {
        if (isViewMethodRedirect()) {
            if (mWebViewProxy != null) {
                ViewGroup contentView = mWebViewProxy.getContentView();
                if (contentView != null)
                    contentView.addView(child, width, height);
            }
            return;
        }
        super.addView(child, width, height);
    }

    /**
     * False once the engine is gone.
     */
    public boolean overlayHorizontalScrollbar() {
        if (mWebView != null) {
            return mWebView.overlayHorizontalScrollbar();
        }
        return false;
    }

    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        if (mWebView != null) {
            mWebView.saveWebArchive(basename, autoname, callback);
        }
    }

    public void pauseTimers() {
        if (mWebView != null) {
            mWebView.pauseTimers();
        }
    }

    public static void enableSlowWholeDocumentDraw() {
        if (V5Loader.useV5()) {
            Reflector2 adapter = WebViewAdapters.getWebViewAdapter();
            adapter.lookupMethodQuietly("enableSlowWholeDocumentDraw");
            adapter.call();
        }
    }

    /**
     * Engine settings that already are a WebSettings are returned as is; any other settings object
     * is wrapped. Once the engine is gone, a WebSettings around null is returned, so this method
     * never returns null.
     */
    public WebSettings getSettings() {
        if (mWebView != null) {
            IWebSettings settings = mWebView.getSettings();
            if (settings != null && settings instanceof WebSettings) {
                return (WebSettings) settings;
            }
            return new WebSettings(settings);
        }
        return new WebSettings(null);
    }

    /**
     * Empty string, not null, once the engine is gone.
     */
    public String getTouchIconUrl() {
        if (mWebView != null) {
            return mWebView.getTouchIconUrl();
        }
        return "";
    }

    public void setMapTrackballToArrowKeys(boolean setMap) {
        if (mWebView != null) {
            mWebView.setMapTrackballToArrowKeys(setMap);
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void addJavascriptInterface(Object object, String name) {
        if (mWebView != null) {
            mWebView.addJavascriptInterface(object, name);
        }
    }

    /**
     * Same scheme as setWebChromeClient: the engine gets an adapter holding the client and this
     * view, without a handler, and the raw client is stored for getWebViewClient.
     */
    public void setWebViewClient(WebViewClient client) {
        if (mWebView != null) {
            if (client != null) {
                WebViewClientAdapter adapter = new WebViewClientAdapter();
                adapter.webViewClient = client;
                adapter.webView = this;
                mWebView.setWebViewClient(adapter);
            } else {
                mWebView.setWebViewClient(null);
            }
        }
        mWebViewClient = client;
    }

    /**
     * False once the engine is gone.
     */
    public boolean isPrivateBrowsingEnabled() {
        if (mWebView != null) {
            return mWebView.isPrivateBrowsingEnabled();
        }
        return false;
    }

    public void setCertificate(SslCertificate certificate) {
        if (mWebView != null) {
            mWebView.setCertificate(certificate);
        }
    }

    public SslCertificate getCertificate() {
        if (mWebView != null) {
            return mWebView.getCertificate();
        }
        return null;
    }

    public void invokeZoomPicker() {
        if (mWebView != null) {
            mWebView.invokeZoomPicker();
        }
    }

    /**
     * steps is passed through unchanged; false once the engine is gone.
     */
    public boolean canGoBackOrForward(int steps) {
        if (mWebView != null) {
            return mWebView.canGoBackOrForward(steps);
        }
        return false;
    }

    public void goBackOrForward(int steps) {
        if (mWebView != null) {
            mWebView.goBackOrForward(steps);
        }
    }

    public void debugDump() {
        if (mWebView != null) {
            mWebView.debugDump();
        }
    }

    /**
     * The listener is always wrapped, even when it is null, so the engine receives a wrapper
     * object from this method. Nothing happens once the engine is gone.
     */
    public void setFindListener(FindListener listener) {
        if (mWebView != null) {
            mWebView.setFindListener(new FindListenerWrapper(listener));
        }
    }

    /**
     * Teardown runs only once: the first call nulls adapter, and later calls find it null and
     * return. The proxy is destroyed last because the earlier steps still read its content view.
     */
    public void destroy() {
        if (adapter != null) {
            adapter = null;

            // Pending messages are dropped before the engine goes away, so queued chrome-client
            // work does not reach a destroyed view.
            if (mNewWebViewThreadHandler != null) {
                mNewWebViewThreadHandler.removeCallbacksAndMessages(null);
                mNewWebViewThreadHandler = null;
            }


            // Redirect is turned off so removeView detaches the content view from this layout,
            // where the constructor attached it.
            if (mWebViewProxy != null && mWebViewProxy.getContentView() != null) {
                setViewMethodRedirect(false);
                removeView(mWebViewProxy.getContentView());
                setViewMethodRedirect(true);
            }

            if (mWebView != null) {
                mWebView.destroy();
                mWebView = null;
            }

            // The panel was added directly to this layout by setImmersivePanel, so it is removed
            // in the same way.
            if (mImmersivePanel != null) {
                setViewMethodRedirect(false);
                removeView(mImmersivePanel);
                setViewMethodRedirect(true);

                mImmersivePanel = null;
            }

            // After this step isDestroyed() is true, and every proxy-based method falls back to
            // its default.
            if (mWebViewProxy != null) {
                mWebViewProxy.destroy();
                mWebViewProxy = null;
            }


        }
    }

    public void requestFocusNodeHref(Message hrefMsg) {
        if (mWebView != null) {
            mWebView.requestFocusNodeHref(hrefMsg);
        }
    }

    /**
     * False once the engine is gone; the bundle and file are passed through untouched.
     */
    public boolean restorePicture(Bundle bundle, File file) {
        if (mWebView != null) {
            return mWebView.restorePicture(bundle, file);
        }
        return false;
    }

    public void zoomBy(float zoomFactor) {
        if (mWebView != null) {
            mWebView.zoomBy(zoomFactor);
        }
    }

    /**
     * A non-null listener is wrapped in a DispatchHelper whose target is the listener; null clears
     * the engine's listener. Unlike the two clients, the listener is not stored on this view.
     */
    public void setDownloadListener(DownloadListener listener) {
        if (mWebView != null) {
            if (listener != null) {
                DispatchHelper handler = new DispatchHelper(22);
                handler.target = listener;
                mWebView.setDownloadListener(handler);
            } else {
                mWebView.setDownloadListener(null);
            }
        }
    }

    public boolean zoomOut() {
        if (mWebView != null) {
            return mWebView.zoomOut();
        }
        return false;
    }

    /**
     * Returns the stored client even after destroy().
     */
    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (mWebView != null) {
            mWebView.loadUrl(url, additionalHttpHeaders);
        }
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * The engine's list is returned directly if it already is a WebBackForwardList and wrapped
     * otherwise. Null when the engine is gone or gives no list.
     */
    public WebBackForwardList copyBackForwardList() {
        if (mWebView != null) {
            IWebBackForwardList res = mWebView.copyBackForwardList();
            if (res != null) {
                if (res instanceof WebBackForwardList) {
                    return (WebBackForwardList) res;
                } else {
                    WebBackForwardList list = new WebBackForwardList(res);
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * 0 once the engine is gone.
     */
    public float getScale() {
        if (mWebView != null) {
            return mWebView.getScale();
        }
        return 0;
    }

    public int getVisibleTitleHeight() {
        if (mWebView != null) {
            return mWebView.getVisibleTitleHeight();
        }
        return 0;
    }

    /**
     * Same return rule as copyBackForwardList: pass through, wrap or null.
     */
    public WebBackForwardList restoreState(Bundle inState) {
        if (mWebView != null) {
            IWebBackForwardList iWebBackForwardList = mWebView.restoreState(inState);
            if (iWebBackForwardList != null) {
                if (iWebBackForwardList instanceof WebBackForwardList) {
                    return (WebBackForwardList) iWebBackForwardList;
                } else {
                    WebBackForwardList list = new WebBackForwardList(iWebBackForwardList);
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * False once the engine is gone.
     */
    public boolean savePicture(Bundle bundle, File file) {
        if (mWebView != null) {
            return mWebView.savePicture(bundle, file);
        }
        return false;
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                    String historyUrl) {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Once the engine is gone, this returns a dynamic IExtension proxy created with a null target
     * instead of null.
     */
    public IExtension getExtension() {
        if (mWebView != null) {
            return mWebView.getExtension();
        }
        return (IExtension) ProxyFactory.createProxy(IExtension.class, null);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Calls the engine's super_dispatchKeyEvent through the caller captured in the constructor.
     * Returns false once destroy() has nulled the interceptor or when there is no caller.
     */
    public boolean dispatchKeyEventCompat(KeyEvent event) {
        if (adapter != null) {
            IViewSupperCaller caller = adapter.viewSupperCaller;
            if (caller != null) {
                return caller.super_dispatchKeyEvent(event);
            }
        }
        return false;
    }

    @Override
    public final boolean onHoverEvent(MotionEvent event) {
        return super.onHoverEvent(event);
    }

    /**
     * Same routing as dispatchKeyEventCompat, for hover events; false without a caller.
     */
    public boolean onHoverEventCompat(MotionEvent event) {
        if (adapter != null) {
            IViewSupperCaller caller = adapter.viewSupperCaller;
            if (caller != null) {
                return caller.super_onHoverEvent(event);
            }
        }
        return false;
    }

    /**
     * Scrolls the content view, never this layout; with no content view the call does nothing.
     */
    @Override
    public final void scrollBy(int x, int y) {
        if (mWebViewProxy != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                contentView.scrollBy(x, y);
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (mWebViewProxy != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                contentView.scrollTo(x, y);
            }
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        if (mWebViewProxy != null) {
            ViewGroup contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                return contentView.requestChildRectangleOnScreen(child, rectangle, immediate);
            }
        }
        return false;
    }

    /**
     * Reads the scroll position from the content view, because scrollTo and scrollBy move that
     * view and not this layout. Returns 0 without one.
     */
    public int getScrollYCompat() {
        if (mWebViewProxy != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                return contentView.getScrollY();
            }
        }
        return 0;
    }

    /**
     * Only the content view's background is set; this layout's own background is not changed.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (mWebViewProxy != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                contentView.setBackgroundColor(color);
            }
        }
    }

    /**
     * Empty hook; the final onStartTemporaryDetach does not call it.
     */
    public void onStartTemporaryDetachCompat() {

    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (mWebViewProxy != null) {
            ViewGroup contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                return contentView.requestFocus(direction, previouslyFocusedRect);
            }
        }
        return false;
    }

    /**
     * Under V5 a software-layer request becomes LAYER_TYPE_NONE. For example,
     * setLayerType(LAYER_TYPE_SOFTWARE, p) applies NONE to both this layout and the content view.
     * Other types reach both views unchanged.
     */
    @Override
    public void setLayerType(int type, Paint paint) {
        if (V5Loader.useV5() && type == View.LAYER_TYPE_SOFTWARE) {
            type = View.LAYER_TYPE_NONE;
        }
        super.setLayerType(type, paint);
        if (mWebViewProxy != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                contentView.setLayerType(type, paint);
            }
        }
    }

    @Override
    public void setFocusable(int focusable) {
        super.setFocusable(focusable);
        if (mWebViewProxy != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                contentView.setFocusable(focusable);
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * With redirect on, index refers to the content view's children, not to this layout's.
     */
    @Override
    public void removeViewAt(int index) {
        if (isViewMethodRedirect()) {
            if (mWebViewProxy != null) {
                ViewGroup contentView = mWebViewProxy.getContentView();
                if (contentView != null)
                    contentView.removeViewAt(index);
            }
            return;
        }
        super.removeViewAt(index);
    }

    public void setVerticalScrollbarOverlay(boolean overlay) {
        if (mWebView != null) {
            mWebView.setVerticalScrollbarOverlay(overlay);
        }
    }

    /**
     * False once the engine is gone.
     */
    public boolean pageDown(boolean bottom) {
        if (mWebView != null) {
            return mWebView.pageDown(bottom);
        }
        return false;
    }

    public void stopLoading() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    /**
     * Routes through the engine's super_onGenericMotionEvent; false without a caller.
     */
    public boolean onGenericMotionEventCompat(MotionEvent event) {
        if (adapter != null) {
            IViewSupperCaller caller = adapter.viewSupperCaller;
            if (caller != null) {
                return caller.super_onGenericMotionEvent(event);
            }
        }
        return false;
    }

    /**
     * Horizontal counterpart of getScrollYCompat; 0 without a content view.
     */
    public int getScrollXCompat() {
        if (mWebViewProxy != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                return contentView.getScrollX();
            }
        }
        return 0;
    }

    @Override
    public int getScrollBarStyle() {
        if (mWebViewProxy != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                return contentView.getScrollBarStyle();
            }
        }
        return super.getScrollBarStyle();
    }

    public void clearMatches() {
        if (mWebView != null) {
            mWebView.clearMatches();
        }
    }

    /**
     * The engine result is returned as is if it already is this HitTestResult type and wrapped
     * otherwise. Null when the engine is gone or reports nothing.
     */
    public HitTestResult getHitTestResult() {
        if (mWebView != null) {
            IWebView.HitTestResult view = mWebView.getHitTestResult();
            if (view != null) {
                if (view instanceof HitTestResult) {
                    return (HitTestResult) view;
                } else {
                    HitTestResult pickUp = new HitTestResult(view);
                    return pickUp;
                }
            }
        }
        return null;
    }

    public int getContentWidth() {
        if (mWebView != null) {
            return mWebView.getContentWidth();
        }
        return 0;
    }

    /**
     * False once the engine is gone.
     */
    public boolean canZoomIn() {
        if (mWebView != null) {
            return mWebView.canZoomIn();
        }
        return false;
    }

    public void flingScroll(int velocityX, int velocityY) {
        if (mWebView != null) {
            mWebView.flingScroll(velocityX, velocityY);
        }
    }

    public int getContentHeight() {
        if (mWebView != null) {
            return mWebView.getContentHeight();
        }
        return 0;
    }

    public boolean zoomIn() {
        if (mWebView != null) {
            return mWebView.zoomIn();
        }
        return false;
    }

    public View getZoomControls() {
        if (mWebView != null) {
            return mWebView.getZoomControls();
        }
        return null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mWebViewProxy != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                contentView.setVisibility(visibility);
            }
        }
    }

    @Override
    public final void invalidate() {
        super.invalidate();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void onVisibilityChangedCompat(View changedView, int visibility) {
    }

    /**
     * Returns the proxy's content view, which is the engine's own view rather than this wrapper;
     * null after destroy().
     */
    public ViewGroup getWebView() {
        if (mWebViewProxy != null) {
            return mWebViewProxy.getContentView();
        }
        return null;
    }

    public void clearSslPreferences() {
        if (mWebView != null) {
            mWebView.clearSslPreferences();
        }
    }

    public void clearFormData() {
        if (mWebView != null) {
            mWebView.clearFormData();
        }
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Routes through the engine's super_onDraw; does nothing once the interceptor is gone.
     */
    public void onDrawCompat(Canvas canvas) {
        if (adapter != null) {
            IViewSupperCaller caller = adapter.viewSupperCaller;
            if (caller != null) {
                caller.super_onDraw(canvas);
            }
        }
    }

    /**
     * Empty hook; the final onSizeChanged does not call it.
     */
    public void onSizeChangedCompat(int w, int h, int ow, int oh) {

    }

    /**
     * False once the engine is gone.
     */
    public boolean canGoBack() {
        if (mWebView != null) {
            return mWebView.canGoBack();
        }
        return false;
    }

    public boolean canGoForward() {
        if (mWebView != null) {
            return mWebView.canGoForward();
        }
        return false;
    }

    public void clearView() {
        if (mWebView != null) {
            mWebView.clearView();
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public boolean onKeyUpCompat(int keyCode, KeyEvent event) {
        if (adapter != null) {
            IViewSupperCaller caller = adapter.viewSupperCaller;
            if (caller != null) {
                return caller.super_onKeyUp(keyCode, event);
            }
        }
        return false;
    }

    public void postUrl(String url, byte[] postData) {
        if (mWebView != null) {
            mWebView.postUrl(url, postData);
        }
    }

    /**
     * Panel inserted as this layout's first child by setImmersivePanel; destroy() removes it and
     * sets it to null.
     */
    public ImmersivePanel mImmersivePanel;
    /**
     * Created on first need by prepareImmersiveIfNeeded and kept for the life of this view.
     */
    public ImmersivePanel.WebViewDragOperator mImmersiveDragOperator;



    /**
     * Proxy set in the constructor. It supplies the content view for all view forwarding and the
     * brands-panel flags, and destroy() nulls it last.
     */
    public IWebViewProxy mWebViewProxy;

    /**
     * Exposes the proxy through its IWebViewUser interface; null after destroy().
     */
    public IWebViewUser getWebViewApi() {
        return mWebViewProxy;
    }

    public void resumeTimers() {
        if (mWebView != null) {
            mWebView.resumeTimers();
        }
    }

    /**
     * Asks the engine. Once the engine is gone, it falls back to canScrollHorizontally, which then
     * gives this layout's own answer.
     */
    public boolean canScrollHorizontallySelf(int direction) {
        if (mWebView != null) {
            return mWebView.canScrollHorizontallySelf(direction);
        }
        return canScrollHorizontally(direction);
    }

    /**
     * Read by every child-mutating override to choose between the content view and this layout.
     */
    public final boolean isViewMethodRedirect() {
        return mViewMethodRedirect;
    }

    @Override
    public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    /**
     * Unlike most ...Compat methods, this falls back to this layout's super.onKeyMultiple instead
     * of returning false when no caller is available.
     */
    public boolean onKeyMultipleCompat(int keyCode, int repeatCount, KeyEvent event) {
        if (adapter != null) {
            IViewSupperCaller caller = adapter.viewSupperCaller;
            if (caller != null) {
                return caller.super_onKeyMultiple(keyCode, repeatCount, event);
            }
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    public void removeJavascriptInterface(String name) {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(name);
        }
    }

    /**
     * Routes through the engine's super_onTouchEvent; false without a caller.
     */
    public boolean onTouchEventCompat(MotionEvent event) {
        if (adapter != null) {
            IViewSupperCaller caller = adapter.viewSupperCaller;
            if (caller != null) {
                return caller.super_onTouchEvent(event);
            }
        }
        return false;
    }

    public void clearCache(boolean includeDiskFiles) {
        if (mWebView != null) {
            mWebView.clearCache(includeDiskFiles);
        }
    }

    public void loadData(String data, String mimeType, String encoding) {
        if (mWebView != null) {
            mWebView.loadData(data, mimeType, encoding);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mWebViewProxy != null) {
            mWebViewProxy.onAttachedToWindow();
        }
    }

    public void onAttachedToWindowCompat() {

    }

    @Override
    public final void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onConfigurationChangedCompat(Configuration newConfig) {

    }

    /**
     * Every use inside this class switches the flag off for a single addView or removeView and
     * switches it back on right after.
     */
    public final void setViewMethodRedirect(boolean viewMethodRedirect) {
        mViewMethodRedirect = viewMethodRedirect;
    }

    public void onDetachedFromWindowCompat() {

    }

    /**
     * Routes through the engine's super_dispatchDraw; does nothing without a caller.
     */
    public void dispatchDrawCompat(Canvas canvas) {
        if (adapter != null) {
            IViewSupperCaller caller = adapter.viewSupperCaller;
            if (caller != null) {
                caller.super_dispatchDraw(canvas);
            }
        }
    }

    public void goForward() {
        if (mWebView != null) {
            mWebView.goForward();
        }
    }

    @Override
    public final void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

    public void onFinishTemporaryDetachCompat() {

    }

    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    public void onFocusChangedCompat(boolean focused, int direction, Rect previouslyFocusedRect) {
    }

    /**
     * A non-null listener is wrapped together with this view so that callbacks can report this
     * wrapper; null clears the engine's listener.
     */
    public void setPictureListener(PictureListener listener) {
        if (mWebView != null) {
            if (listener != null) {
                mWebView.setPictureListener(new PictureListenerWrapper(this, listener));
            } else {
                mWebView.setPictureListener(null);
            }
        }
    }

    @Override
    public void setScrollBarStyle(int style) {
        if (mWebViewProxy != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                contentView.setScrollBarStyle(style);
            }
        }
        super.setScrollBarStyle(style);
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }

    /**
     * Routes through the engine's super_onCreateInputConnection; null without a caller.
     */
    public InputConnection onCreateInputConnectionCompat(EditorInfo outAttrs) {
        if (adapter != null) {
            IViewSupperCaller caller = adapter.viewSupperCaller;
            if (caller != null) {
                return caller.super_onCreateInputConnection(outAttrs);
            }
        }
        return null;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mWebView != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                return contentView.canScrollHorizontally(direction);
            }
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Routes through the engine's super_onScrollChanged; does nothing without a caller.
     */
    public void onScrollChangedCompat(int l, int t, int oldl, int oldt) {
        if (adapter != null) {
            IViewSupperCaller caller = adapter.viewSupperCaller;
            if (caller != null) {
                caller.super_onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    public boolean showFindDialog(String text, boolean showIme) {
        if (mWebView != null) {
            return mWebView.showFindDialog(text, showIme);
        }
        return false;
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void onWindowVisibilityChangedCompat(int visibility) {

    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mWebViewProxy != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                return contentView.canScrollVertically(direction);
            }
        }
        return super.canScrollVertically(direction);
    }

    public void clearHistory() {
        if (mWebView != null) {
            mWebView.clearHistory();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void onWindowFocusChangedCompat(boolean hasWindowFocus) {

    }

    /**
     * Asks the engine, or canScrollVertically once the engine is gone.
     */
    public boolean canScrollVerticallySelf(int direction) {
        if (mWebView != null) {
            return mWebView.canScrollVerticallySelf(direction);
        }
        return canScrollVertically(direction);
    }

    public boolean canZoomOut() {
        if (mWebView != null) {
            return mWebView.canZoomOut();
        }
        return false;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes through the engine's super_onKeyDown; false without a caller.
     */
    public boolean onKeyDownCompat(int keyCode, KeyEvent event) {
        if (adapter != null) {
            IViewSupperCaller caller = adapter.viewSupperCaller;
            if (caller != null) {
                return caller.super_onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    @Override
    public final void postInvalidate() {
        super.postInvalidate();
    }

    public Picture capturePicture() {
        if (mWebView != null) {
            return mWebView.capturePicture();
        }
        return null;
    }

    /**
     * Same return rule as copyBackForwardList: pass through, wrap or null.
     */
    public WebBackForwardList saveState(Bundle outState) {
        if (mWebView != null) {
            IWebBackForwardList iWebBackForwardList = mWebView.saveState(outState);
            if (iWebBackForwardList != null) {
                if (iWebBackForwardList instanceof WebBackForwardList) {
                    return (WebBackForwardList) iWebBackForwardList;
                } else {
                    WebBackForwardList list = new WebBackForwardList(iWebBackForwardList);
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Null once the engine is gone; otherwise whatever array the engine returns.
     */
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        if (mWebView != null) {
            return mWebView.getHttpAuthUsernamePassword(host, realm);
        }
        return null;
    }

    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        if (mWebView != null) {
            mWebView.setHttpAuthUsernamePassword(host, realm, username, password);
        }
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    /**
     * Like onKeyMultipleCompat, this falls back to the layout's own handler instead of false.
     */
    public boolean onTrackballEventCompat(MotionEvent event) {
        if (adapter != null) {
            IViewSupperCaller caller = adapter.viewSupperCaller;
            if (caller != null) {
                return caller.super_onTrackballEvent(event);
            }
        }
        return super.onTrackballEvent(event);
    }

    public void requestImageRef(Message msg) {
        if (mWebView != null) {
            mWebView.requestImageRef(msg);
        }
    }

    public void savePassword(String host, String username, String password) {
        if (mWebView != null) {
            mWebView.savePassword(host, username, password);
        }
    }

    public void freeMemory() {
        if (mWebView != null) {
            mWebView.freeMemory();
        }
    }

    public void setInitialScale(int scaleInPercent) {
        if (mWebView != null) {
            mWebView.setInitialScale(scaleInPercent);
        }
    }

    /**
     * Empty string, not null, once the engine is gone; the same holds for getOriginalUrl and
     * getTitle.
     */
    public String getUrl() {
        if (mWebView != null) {
            return mWebView.getUrl();
        }
        return "";
    }

    public String getOriginalUrl() {
        if (mWebView != null) {
            return mWebView.getOriginalUrl();
        }
        return "";
    }

    public String getTitle() {
        if (mWebView != null) {
            return mWebView.getTitle();
        }
        return "";
    }

    /**
     * Carrier for handing a WebView back through a message. When it is built around an engine
     * transport, setWebView also passes the wrapped view's engine on to that transport.
     */
    @Keep
    public static class WebViewTransport {

        private WebView mWebview;
        /**
         * Message slot that is only set and read through its two accessors.
         */
        private Message mWebViewV5Msg = null;
        private IWebView.WebViewTransport mVivoWebViewTransport;

        /**
         * Without an engine transport, setWebView only records the wrapper.
         */
        public WebViewTransport() {
        }

        public WebViewTransport(IWebView.WebViewTransport transport) {
            mVivoWebViewTransport = transport;
        }

        public WebView getWebView() {
            return mWebview;
        }

        /**
         * Records the wrapper for getWebView and, if an engine transport exists, gives it the
         * wrapper's mWebView. That value is null for a wrapper that has been destroyed.
         */
        public void setWebView(WebView transportWebView) {
            mWebview = transportWebView;
            if (mVivoWebViewTransport != null) {
                if (transportWebView != null) {
                    IWebViewComplete webViewComplete = transportWebView.mWebView;
                    mVivoWebViewTransport.setWebView(webViewComplete);

                } else {
                    mVivoWebViewTransport.setWebView(null);
                }
            }
        }


        public Message getWebViewV5Message() {
            return mWebViewV5Msg;
        }

        public void setWebViewV5Message(Message transportMsg) {
            mWebViewV5Msg = transportMsg;
        }

    }

    @Keep
    public static interface PictureListener {
        void onNewPicture(WebView view, Picture picture);
    }

    /**
     * Wraps an engine hit-test result. Every getter returns a default (0, empty string or false)
     * if the wrapped result is null.
     */
    @Keep
    public static class HitTestResult {
        // Default HitTestResult, where the target is unknown
        public static final int UNKNOWN_TYPE = 0;
        // HitTestResult for hitting a HTML::a tag.
        public static final int ANCHOR_TYPE = 1;
        // HitTestResult for hitting a phone number.
        public static final int PHONE_TYPE = 2;
        // HitTestResult for hitting a map address.
        public static final int GEO_TYPE = 3;
        // HitTestResult for hitting an email address.
        public static final int EMAIL_TYPE = 4;
        // HitTestResult for hitting an HTML::img tag.
        public static final int IMAGE_TYPE = 5;
        // HitTestResult for hitting a HTML::a tag which contains HTML::img.
        public static final int IMAGE_ANCHOR_TYPE = 6;
        // HitTestResult for hitting a HTML::a tag with src=http.
        public static final int SRC_ANCHOR_TYPE = 7;
        // HitTestResult for hitting a HTML::a tag with src=http + HTML::img.
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;
        // HitTestResult for hitting an edit text area
        public static final int EDIT_TEXT_TYPE = 9;
        // The type is image and the url uses the javascript scheme.
        public static final int IMAGE_JS_SCHEME_TYPE = 10;

        /**
         * Engine result that every getter and setter reads through.
         */
        private IWebView.HitTestResult mVivoHitTestResult;
        private HitTestResultForBlock mHitTestResultForBlock = null;

        /**
         * The result must be non-null, because the block data is read from it immediately. Its
         * four values are copied into a new HitTestResultForBlock, so the holder returned later is
         * separate from the engine's block object.
         */
        public HitTestResult(IWebView.HitTestResult result) {
            mVivoHitTestResult = result;
            IWebView.HitTestResultForBlock htrfb = mVivoHitTestResult.getHitTestResultForBlock();
            if (htrfb != null) {
                mHitTestResultForBlock = new HitTestResultForBlock();
                mHitTestResultForBlock.setViewX(htrfb.getViewX());
                mHitTestResultForBlock.setViewY(htrfb.getViewY());
                mHitTestResultForBlock.setBackgroundImage(htrfb.hasBackgroundImage());
                mHitTestResultForBlock.setPageScale(htrfb.getPageScale());
            }
        }

        public int getType() {
            if (mVivoHitTestResult != null) {
                return mVivoHitTestResult.getType();
            }
            return 0;
        }

        public void setImageAnchorUrlExtra(String url) {
            if (mVivoHitTestResult != null) {
                mVivoHitTestResult.setImageAnchorUrlExtra(url);
            }
        }

        public String getImageAnchorUrlExtra() {
            if (mVivoHitTestResult != null) {
                return mVivoHitTestResult.getImageAnchorUrlExtra();
            }
            return "";
        }

        public String getAllPictureModeUrls() {
            if (mVivoHitTestResult != null) {
                return mVivoHitTestResult.getAllPictureModeUrls();
            }
            return "";
        }

        public String getLinkUrl() {
            if (mVivoHitTestResult != null) {
                return mVivoHitTestResult.getLinkUrl();
            }
            return "";
        }

        public String getExtra() {
            if (mVivoHitTestResult != null) {
                return mVivoHitTestResult.getExtra();
            }
            return "";
        }

        public void setLinkUrl(String url) {
            if (mVivoHitTestResult != null) {
                mVivoHitTestResult.setLinkUrl(url);
            }
        }

        public void setExtra(String extra) {
            if (mVivoHitTestResult != null) {
                mVivoHitTestResult.setExtra(extra);
            }
        }

        /**
         * Setters write through to the engine result and do nothing when none is held.
         */
        public void setType(int type) {
            if (mVivoHitTestResult != null) {
                mVivoHitTestResult.setType(type);
            }
        }

        public boolean isPictureModeImage() {
            if (mVivoHitTestResult != null) {
                return mVivoHitTestResult.isPictureModeImage();
            }
            return false;
        }

        /**
         * Null when the engine reported no block data at construction.
         */
        public HitTestResultForBlock getHitTestResultForBlock() {
            return mHitTestResultForBlock;
        }
    }

    @Keep
    public static interface FindListener {
        public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
    }

    /**
     * Reflective handles to View's protected scroll-metric methods. Each is resolved on first use
     * and shared by all instances.
     */
    private static Reflector2 sComputeVerticalScrollOffset;
    private static Reflector2 sComputeVerticalScrollRange;
    private static Reflector2 sComputeVerticalScrollExtent;
    private static Reflector2 sComputeHorizontalScrollOffset;
    private static Reflector2 sComputeHorizontalScrollRange;
    private static Reflector2 sComputeHorizontalScrollExtent;

    /**
     * Ignored after destroy() or when the brands panel is disabled. Any previous panel is removed
     * first. The new one goes in at index 0 of this layout, so it is drawn beneath the content
     * view, and passing null just removes the old panel.
     */
    public void setImmersivePanel(ImmersivePanel panel) {
        if (isDestroyed() || !mWebViewProxy.isBrandsPanelEnabled()) {
            CommonUtils.logDebug(TAG, "webview is destroyed or brands-panel is disabled");
            return;
        }
        if(mImmersivePanel != null) {
            setViewMethodRedirect(false);
            removeView(mImmersivePanel);
            setViewMethodRedirect(true);
        }
        mImmersivePanel = panel;
        prepareImmersiveIfNeeded();

        if(mImmersivePanel != null) {
            setViewMethodRedirect(false);

            // A panel without layout params is given match-parent params; one that has params
            // keeps them through addView(view, 0).
            ViewGroup.LayoutParams params = mImmersivePanel.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addView(mImmersivePanel, 0, params);
            } else {
                addView(mImmersivePanel, 0);
            }
            setViewMethodRedirect(true);
        }

        // With auto-visible on, the panel starts hidden while the content view's top is at or
        // above 0. For example, at top 0 it is GONE until the content view has been dragged down.
        if (mImmersivePanel != null && mWebViewProxy.isBrandsPanelAutoVisible()
                && mWebViewProxy.getContentView() != null && mWebViewProxy.getContentView().getTop() <= 0) {
            mImmersivePanel.setVisibility(GONE);
        }
    }


    /**
     * Creates the drag helper and the drag operator once each. Later calls keep the existing ones,
     * even when the panel changes.
     */
    private void prepareImmersiveIfNeeded() {
        if (!isDestroyed() && mWebViewProxy.isBrandsPanelEnabled()) {
            if(mViewDragHelper == null) {
                WebViewImmersiveCallback immersiveCallback = new WebViewImmersiveCallback(this);
                ViewDragHelper viewDragHelper = new ViewDragHelper(getContext(), this, immersiveCallback);
                viewDragHelper.touchSlop *= 1f;
                mViewDragHelper = viewDragHelper;
            }
            if(mImmersiveDragOperator == null) {
                mImmersiveDragOperator = new WebViewDragOperatorImpl(this);
            }
        }
    }

    public ImmersivePanel getImmersivePanel() {
        return mImmersivePanel;
    }

    /**
     * A non-null helper, together with an enabled brands panel, turns on the drag paths in both
     * touch handlers. computeScroll also uses it to keep settling.
     */
    public ViewDragHelper mViewDragHelper;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        if (mWebViewProxy != null) {
            ViewGroup contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                Reflector2 reflector = Reflector2.forObject(contentView);
                reflector.lookupMethodQuietly("requestDisallowInterceptTouchEvent", boolean.class);
                reflector.call(disallowIntercept);
            }
        }
    }

    @Override
    public void removeAllViews() {
        if (isViewMethodRedirect()) {
            if (mWebViewProxy != null) {
                ViewGroup contentView = mWebViewProxy.getContentView();
                if (contentView != null)
                    contentView.removeAllViews();
            }
            return;
        }
        super.removeAllViews();
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        if (isViewMethodRedirect()) {
            if (mWebViewProxy != null) {
                ViewGroup contentView = mWebViewProxy.getContentView();
                if (contentView != null)
                    contentView.addView(child, params);
            }
            return;
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index) {
        if (isViewMethodRedirect()) {
            if (mWebViewProxy != null) {
                ViewGroup contentView = mWebViewProxy.getContentView();
                if (contentView != null)
                    contentView.addView(child, index);
            }
            return;
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child) {
        if (isViewMethodRedirect()) {
            if (mWebViewProxy != null) {
                ViewGroup contentView = mWebViewProxy.getContentView();
                if (contentView != null)
                    contentView.addView(child);
            }
            return;
        }
        super.addView(child);
    }

    @Override
    public void removeView(View view) {
        if (isViewMethodRedirect()) {
            if (mWebViewProxy != null) {
                ViewGroup contentView = mWebViewProxy.getContentView();
                if (contentView != null)
                    contentView.removeView(view);
            }
            return;
        }
        super.removeView(view);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        super.setFocusableInTouchMode(focusableInTouchMode);
        if (mWebViewProxy != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                contentView.setFocusableInTouchMode(focusableInTouchMode);
            }
        }
    }

    // only for immersive panel integration
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Without a proxy, an enabled brands panel or a drag helper, this behaves as a plain
        // layout.
        if (mWebViewProxy == null || !mWebViewProxy.isBrandsPanelEnabled() || mViewDragHelper == null) {
            return super.onInterceptTouchEvent(event);
        }
        // If the layout's own interception claims the stream, that wins before any drag logic
        // runs.
        if (super.onInterceptTouchEvent(event)) {
            return true;
        }
        ViewDragHelper helper = mViewDragHelper;
        int actionMasked = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        // A new gesture clears any drag state left from the previous one before tracking starts.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            helper.cancel();
        }
        WebViewImmersiveCallback callback = helper.callback;
        // The velocity tracker is obtained on first use and fed every event of the gesture.
        if (helper.velocityTracker == null) {
            helper.velocityTracker = VelocityTracker.obtain();
        }
        helper.velocityTracker.addMovement(event);
        // drag states: 0 idle, 1 dragging, 2 settling
        switch (actionMasked) {
            // Records the start point. A finger landing on the captured view while it is settling
            // (state 2) recaptures it.
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                int pointerId = event.getPointerId(0);
                helper.saveInitialMotion(x, y, pointerId);
                View view = helper.findTopChildUnder((int) x, (int) y);
                if (view == helper.capturedView && helper.dragState == 2) {
                    helper.tryCaptureViewForDragging(pointerId, view);
                }
                int edgesTouched = helper.initialEdgesTouched[pointerId];
                break;
            }
            // The gesture ends without a drag claim, and the helper state is reset.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                helper.cancel();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Runs only once an initial motion has been saved. For each valid pointer, dy is
                // measured from that pointer's down position, and a vertical move past touchSlop
                // over a child with a positive drag range may capture that child.
                if (helper.initialMotionX != null && helper.initialMotionY != null) {
                    int pointerCount = event.getPointerCount();
                    for (int i = 0; i < pointerCount; i++) {
                        int pointerId = event.getPointerId(i);
                        if (helper.isValidPointerForActionMove(pointerId)) {
                            float x = event.getX(i);
                            float y = event.getY(i);
                            float dx = x - helper.initialMotionX[pointerId];
                            float dy = y - helper.initialMotionY[pointerId];
                            View view = helper.findTopChildUnder((int) x, (int) y);
                            boolean pastSlop = view != null && callback.getDragRange() > 0
                                    && Math.abs(dy) > helper.touchSlop;
                            if (pastSlop) {
                                view.getLeft();
                                int top = view.getTop();
                                int offset = (int) dy;
                                int targetTop = top + offset;
                                // vertical movement is damped to a third of the finger offset
                                int dampedTop = Math.max(offset < 0 ? offset / 3 + targetTop : targetTop - offset / 3, 0);
                                // Example: top 0 and dy 30 give targetTop 30, damped to 30 - 10 =
                                // 20. Top 50 and dy -30 give targetTop 20, damped to -10 + 20 =
                                // 10. The result is then capped at the drag range.
                                int clampedTop = Math.min(callback.getDragRange(), dampedTop);
                                int dragRange = callback.getDragRange();
                                // With no drag range, or when the clamped position equals the
                                // current top (for example, already at 0 and moving up), the
                                // pointer loop stops without capturing.
                                if (dragRange == 0 || dragRange > 0 && clampedTop == top) {
                                    break;
                                }
                            }
                            // edge-drag checks whose results are not used
                            Math.abs(dx);
                            Math.abs(dy);
                            int edgesTouched = helper.initialEdgesTouched[pointerId];
                            Math.abs(dy);
                            Math.abs(dx);
                            edgesTouched = helper.initialEdgesTouched[pointerId];
                            Math.abs(dx);
                            Math.abs(dy);
                            edgesTouched = helper.initialEdgesTouched[pointerId];
                            Math.abs(dy);
                            Math.abs(dx);
                            edgesTouched = helper.initialEdgesTouched[pointerId];
                            // Pointer scanning stops once dragging has started, or as soon as a
                            // pointer past slop captures the view.
                            if (helper.dragState == 1 || pastSlop && helper.tryCaptureViewForDragging(pointerId, view)) {
                                break;
                            }
                        }
                    }
                    // Last positions are saved after every move scan, so drag deltas in
                    // onTouchEvent start from here.
                    helper.saveLastMotion(event);
                }
                break;
            }
            // An extra finger recaptures only while settling, and only when it lands on the
            // captured view.
            case MotionEvent.ACTION_POINTER_DOWN: {
                int pointerId = event.getPointerId(actionIndex);
                float x = event.getX(actionIndex);
                float y = event.getY(actionIndex);
                helper.saveInitialMotion(x, y, pointerId);
                if (helper.dragState == 2) {
                    View view = helper.findTopChildUnder((int) x, (int) y);
                    if (view == helper.capturedView) {
                        helper.tryCaptureViewForDragging(pointerId, view);
                    }
                }
                break;
            }
            // The lifted pointer's history is cleared so its slot can be reused by a later
            // pointer.
            case MotionEvent.ACTION_POINTER_UP:
                helper.clearMotionHistory(event.getPointerId(actionIndex));
                break;
            default:
                break;
        }
        // Intercepts only once the helper has entered dragging (state 1); until then, events keep
        // going to the children.
        return helper.dragState == 1;
    }


    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        if (mWebViewProxy != null) {
            View contentView = mWebViewProxy.getContentView();
            if (contentView != null) {
                contentView.setFocusable(focusable);
            }
        }
    }

    // only for immersive panel integration
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Same gating as onInterceptTouchEvent. The drag logic runs first, and the value returned
        // is always the layout's own onTouchEvent result.
        if (mWebViewProxy != null && mWebViewProxy.isBrandsPanelEnabled() && mViewDragHelper != null) {
            ViewDragHelper helper = mViewDragHelper;
            WebViewImmersiveCallback callback = helper.callback;
            int actionMasked = event.getActionMasked();
            int actionIndex = event.getActionIndex();
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                helper.cancel();
            }
            if (helper.velocityTracker == null) {
                helper.velocityTracker = VelocityTracker.obtain();
            }
            helper.velocityTracker.addMovement(event);
            switch (actionMasked) {
                // Unlike in interception, a down here tries at once to capture whatever child is
                // under the finger.
                case MotionEvent.ACTION_DOWN: {
                    float x = event.getX();
                    float y = event.getY();
                    int pointerId = event.getPointerId(0);
                    View view = helper.findTopChildUnder((int) x, (int) y);
                    helper.saveInitialMotion(x, y, pointerId);
                    helper.tryCaptureViewForDragging(pointerId, view);
                    int edgesTouched = helper.initialEdgesTouched[pointerId];
                    break;
                }
                // A drag in progress is released through the helper before the state reset.
                case MotionEvent.ACTION_UP: {
                    if (helper.dragState == 1) {
                        helper.releaseViewForPointerUp();
                    }
                    helper.cancel();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Not dragging yet: the same per-pointer slop test as in interception,
                    // stopping at the first capture. Last positions are saved afterwards.
                    if (helper.dragState != 1) {
                        int pointerCount = event.getPointerCount();
                        for (int i = 0; i < pointerCount; i++) {
                            int pointerId = event.getPointerId(i);
                            if (helper.isValidPointerForActionMove(pointerId)) {
                                float x = event.getX(i);
                                float y = event.getY(i);
                                float dx = x - helper.initialMotionX[pointerId];
                                float dy = y - helper.initialMotionY[pointerId];
                                // edge-drag checks whose results are not used
                                Math.abs(dx);
                                Math.abs(dy);
                                int edgesTouched = helper.initialEdgesTouched[pointerId];
                                Math.abs(dy);
                                Math.abs(dx);
                                edgesTouched = helper.initialEdgesTouched[pointerId];
                                Math.abs(dx);
                                Math.abs(dy);
                                edgesTouched = helper.initialEdgesTouched[pointerId];
                                Math.abs(dy);
                                Math.abs(dx);
                                edgesTouched = helper.initialEdgesTouched[pointerId];
                                if (helper.dragState == 1) {
                                    break;
                                }
                                View view = helper.findTopChildUnder((int) x, (int) y);
                                if (view != null && callback.getDragRange() > 0 && Math.abs(dy) > helper.touchSlop
                                        && helper.tryCaptureViewForDragging(pointerId, view)) {
                                    break;
                                }
                            }
                        }
                        helper.saveLastMotion(event);
                    } else if (helper.isValidPointerForActionMove(helper.activePointerId)) {
                        int pointerIndex = event.findPointerIndex(helper.activePointerId);
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        int activePointerId = helper.activePointerId;
                        int dx = (int) (x - helper.lastMotionX[activePointerId]);
                        int dy = (int) (y - helper.lastMotionY[activePointerId]);
                        int newLeft = helper.capturedView.getLeft() + dx;
                        int newTop = helper.capturedView.getTop() + dy;
                        int oldLeft = helper.capturedView.getLeft();
                        int oldTop = helper.capturedView.getTop();
                        // horizontal movement snaps the view back to the left edge
                        if (dx != 0) {
                            helper.capturedView.offsetLeftAndRight(0 - oldLeft);
                            newLeft = 0;
                        }
                        // vertical movement is damped to a third and clamped to the drag range
                        if (dy != 0) {
                            int dampedTop = Math.max(dy < 0 ? dy / 3 + newTop : newTop - dy / 3, 0);
                            // Example with drag range 200: top 100 and dy 30 give 130, damped to
                            // 120; dy -30 gives 70, damped to 60. Moves under 3 pixels are not
                            // damped, because dy / 3 truncates to 0.
                            newTop = Math.min(callback.getDragRange(), dampedTop);
                            helper.capturedView.offsetTopAndBottom(newTop - oldTop);
                        }
                        if (dx != 0 || dy != 0) {
                            // The callback receives the new position and the deltas actually
                            // applied. After a horizontal snap, newLeft - oldLeft undoes the
                            // view's previous horizontal offset.
                            callback.updateImmersivePanel(newLeft, newTop, newLeft - oldLeft, newTop - oldTop);
                        }
                        helper.saveLastMotion(event);
                    }
                    break;
                }
                // A cancelled drag is reported through dispatchViewReleased rather than the
                // pointer-up release path.
                case MotionEvent.ACTION_CANCEL: {
                    if (helper.dragState == 1) {
                        helper.dispatchViewReleased();
                    }
                    helper.cancel();
                    break;
                }
                // When idle, the new finger may capture the child under it. Otherwise it takes
                // over only if it lands inside the captured view's bounds, with the right and
                // bottom edges excluded.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    int pointerId = event.getPointerId(actionIndex);
                    float x = event.getX(actionIndex);
                    float y = event.getY(actionIndex);
                    helper.saveInitialMotion(x, y, pointerId);
                    if (helper.dragState == 0) {
                        helper.tryCaptureViewForDragging(pointerId, helper.findTopChildUnder((int) x, (int) y));
                    } else {
                        int pointerX = (int) x;
                        int pointerY = (int) y;
                        View captured = helper.capturedView;
                        if (captured != null && pointerX >= captured.getLeft() && pointerX < captured.getRight()
                                && pointerY >= captured.getTop() && pointerY < captured.getBottom()) {
                            helper.tryCaptureViewForDragging(pointerId, helper.capturedView);
                        }
                    }
                    break;
                }
                // When the active finger lifts mid-drag, another finger on the captured view takes
                // over. If none can, the view is released.
                case MotionEvent.ACTION_POINTER_UP: {
                    int pointerId = event.getPointerId(actionIndex);
                    if (helper.dragState == 1 && pointerId == helper.activePointerId) {
                        int pointerCount = event.getPointerCount();
                        int newActivePointer = -1;
                        for (int i = 0; i < pointerCount; i++) {
                            int otherPointerId = event.getPointerId(i);
                            if (otherPointerId != helper.activePointerId) {
                                View view = helper.findTopChildUnder((int) event.getX(i), (int) event.getY(i));
                                View captured = helper.capturedView;
                                if (view == captured && helper.tryCaptureViewForDragging(otherPointerId, captured)) {
                                    newActivePointer = helper.activePointerId;
                                    break;
                                }
                            }
                        }
                        if (newActivePointer == -1) {
                            helper.releaseViewForPointerUp();
                        }
                    }
                    // The lifted pointer's history is cleared in every case, whether or not it was
                    // the active pointer.
                    helper.clearMotionHistory(pointerId);
                    break;
                }
                default:
                    break;
            }
        }
        // The layout's own handling decides the return value, even when the drag logic above acted
        // on the event.
        return super.onTouchEvent(event);
    }


    /**
     * Plain value holder that HitTestResult fills from the engine's block data; the values are
     * copied once, in HitTestResult's constructor.
     */
    @Keep
    public static class HitTestResultForBlock {

        private int mViewX;

        private int mViewY;

        private float mPageScale;

        private boolean mHasBackgroundImage;

        public int getViewX() {
            return mViewX;
        }

        public int getViewY() {
            return mViewY;
        }

        public float getPageScale() {
            return mPageScale;
        }

        public boolean hasBackgroundImage() {
            return mHasBackgroundImage;
        }

        public void setBackgroundImage(boolean backgroundImage) {
            this.mHasBackgroundImage = backgroundImage;
        }

        public void setPageScale(float pageScale) {
            this.mPageScale = pageScale;
        }

        public void setViewX(int viewX) {
            this.mViewX = viewX;
        }

        public void setViewY(int viewY) {
            this.mViewY = viewY;
        }
    }

}
