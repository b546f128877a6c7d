/*
 * Adapts a com.vivo.ic WebChromeClient to the v5 engine's chrome client by forwarding each v5
 * callback and turning its arguments into ic types. A v5 view is turned into the ic WebView that
 * directly contains it. JS results, permission requests, callbacks and file chooser parameters are
 * wrapped in adapter objects. Console messages are rebuilt with a mapped level. When no client is
 * wrapped, or the v5 view has no ic WebView parent, the call goes to the v5 base implementation,
 * and any return value comes from there.
 */
package com.vivo.ic.multiwebview.multi.compat;

import editlayout.MultiDelegate;
import app.delegate.DelegateWrapper;
import app.wrapper.ClientCertRequestAdapter;
import app.wrapper.DelegateHost;
import app.bridge.TypedDelegate;
import app.core.TypedHolder;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewParent;
import android.webkit.ValueCallback;

import com.vivo.ic.webkit.WebView;
import com.vivo.v5.webkit.ConsoleMessage;
import com.vivo.v5.webkit.PermissionRequest;

public class WebChromeClientQd extends com.vivo.v5.webkit.WebChromeClient {
    /**
     * May be null; every override checks it and falls back to the superclass when it is absent.
     */
    com.vivo.ic.webkit.WebChromeClient mWebChromeClient;

    /**
     * The client is held as given, with no copy or check.
     */
    public WebChromeClientQd(com.vivo.ic.webkit.WebChromeClient webChromeClient) {
        mWebChromeClient = webChromeClient;
    }

    /**
     * Calls that carry no view are forwarded unchanged, and their result is passed straight back.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        if (mWebChromeClient != null) {
            return mWebChromeClient.getDefaultVideoPoster();
        }
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (mWebChromeClient != null) {
            return mWebChromeClient.getVideoLoadingProgressView();
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (mWebChromeClient != null) {
            mWebChromeClient.getVisitedHistory(callback);
            return;
        }
        super.getVisitedHistory(callback);
    }

    /**
     * Window callbacks take effect only through the wrapped client when the window's parent is an
     * ic WebView. Otherwise the v5 default handles the close.
     */
    @Override
    public void onCloseWindow(com.vivo.v5.webkit.WebView window) {
        if (mWebChromeClient != null) {
            WebView absWebView = getAbsWebView(window);
            if (absWebView != null) {
                mWebChromeClient.onCloseWindow(absWebView);
                return;
            }
        }
        super.onCloseWindow(window);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onConsoleMessage(message, lineNumber, sourceID);
            return;
        }
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    /**
     * TIP, DEBUG, ERROR and WARNING map across by name. Any other level, LOG included, stays at
     * the LOG default set before the switch.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (mWebChromeClient != null) {
            final String message = consoleMessage.message();
            final String sourceId = consoleMessage.sourceId();
            final int lineNumber = consoleMessage.lineNumber();
            com.vivo.ic.webkit.ConsoleMessage.MessageLevel messageLevel = com.vivo.ic.webkit.ConsoleMessage.MessageLevel.LOG;
            switch (consoleMessage.messageLevel()) {
                case TIP:
                    messageLevel = com.vivo.ic.webkit.ConsoleMessage.MessageLevel.TIP;
                    break;
                case DEBUG:
                    messageLevel = com.vivo.ic.webkit.ConsoleMessage.MessageLevel.DEBUG;
                    break;
                case ERROR:
                    messageLevel = com.vivo.ic.webkit.ConsoleMessage.MessageLevel.ERROR;
                    break;
                case WARNING:
                    messageLevel = com.vivo.ic.webkit.ConsoleMessage.MessageLevel.WARNING;
                    break;
            }
            com.vivo.ic.webkit.ConsoleMessage consoleMessageWebKit =
                    new com.vivo.ic.webkit.ConsoleMessage(message, sourceId, lineNumber, messageLevel);
            return mWebChromeClient.onConsoleMessage(consoleMessageWebKit);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * resultMsg is handed over unchanged, so the wrapped client uses the same message the engine
     * gave.
     */
    @Override
    public boolean onCreateWindow(com.vivo.v5.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (mWebChromeClient != null) {
            WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                return mWebChromeClient.onCreateWindow(absWebView, isDialog, isUserGesture, resultMsg);
            }
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (mWebChromeClient != null) {
            mWebChromeClient.onGeolocationPermissionsHidePrompt();
            return;
        }
        super.onGeolocationPermissionsHidePrompt();
    }

    /**
     * Only the permission callback is wrapped; the origin string is passed through as is.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, com.vivo.v5.webkit.GeolocationPermissions.Callback callback) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onGeolocationPermissionsShowPrompt(origin, new GeolocationCallbackWrapper(callback));
            return;
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        if (mWebChromeClient != null) {
            mWebChromeClient.onHideCustomView();
            return;
        }
        super.onHideCustomView();
    }

    /**
     * The wrapped client gets the v5 JsResult inside a ClientCertRequestAdapter built with the
     * JELLY_BEAN_MR1 code. Its boolean return decides whether the alert is treated as handled.
     */
    @Override
    public boolean onJsAlert(com.vivo.v5.webkit.WebView view, String url, String message, com.vivo.v5.webkit.JsResult result) {
        if (mWebChromeClient != null) {
            WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                ClientCertRequestAdapter d = new ClientCertRequestAdapter(Build.VERSION_CODES.JELLY_BEAN_MR1, result);
                return mWebChromeClient.onJsAlert(absWebView, url, message, d);
            }
        }
        return super.onJsAlert(view, url, message, result);
    }

    /**
     * Same pattern as onJsAlert, but the result is wrapped in a DelegateWrapper built with the
     * JELLY_BEAN_MR2 code.
     */
    @Override
    public boolean onJsBeforeUnload(com.vivo.v5.webkit.WebView view, String url, String message, com.vivo.v5.webkit.JsResult result) {
        if (mWebChromeClient != null) {
            WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                DelegateWrapper d = new DelegateWrapper(Build.VERSION_CODES.JELLY_BEAN_MR2, result);
                return mWebChromeClient.onJsBeforeUnload(absWebView, url, message, d);
            }
        }
        return super.onJsBeforeUnload(view, url, message, result);
    }

    /**
     * The confirm result is wrapped in a DelegateHost built with the JELLY_BEAN_MR2 code before it
     * is handed on.
     */
    @Override
    public boolean onJsConfirm(com.vivo.v5.webkit.WebView view, String url, String message, com.vivo.v5.webkit.JsResult result) {
        if (mWebChromeClient != null) {
            WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                DelegateHost d = new DelegateHost(Build.VERSION_CODES.JELLY_BEAN_MR2, result);
                return mWebChromeClient.onJsConfirm(absWebView, url, message, d);
            }
        }
        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * The prompt result is wrapped in a TypedDelegate built with the JELLY_BEAN_MR1 code.
     * defaultValue passes through unchanged.
     */
    @Override
    public boolean onJsPrompt(com.vivo.v5.webkit.WebView view, String url, String message, String defaultValue, com.vivo.v5.webkit.JsPromptResult result) {
        if (mWebChromeClient != null) {
            WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                TypedDelegate d = new TypedDelegate(Build.VERSION_CODES.JELLY_BEAN_MR1, result);
                return mWebChromeClient.onJsPrompt(absWebView, url, message, defaultValue, d);
            }
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsTimeout() {
        if (mWebChromeClient != null) {
            return mWebChromeClient.onJsTimeout();
        }
        return super.onJsTimeout();
    }

    /**
     * Permission requests need no web view, so they reach the wrapped client even when the hosting
     * view cannot be found.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (mWebChromeClient != null) {
            MultiDelegate multiDelegate =
                    new MultiDelegate(Build.VERSION_CODES.JELLY_BEAN_MR2, request);
            mWebChromeClient.onPermissionRequest(multiDelegate);
            return;
        }
        super.onPermissionRequest(request);
    }

    /**
     * The cancelled request is wrapped in a TypedHolder rather than the MultiDelegate used for new
     * requests.
     */
    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        if (mWebChromeClient != null) {
            TypedHolder typedHolder = new TypedHolder(Build.VERSION_CODES.JELLY_BEAN_MR2, request);
            mWebChromeClient.onPermissionRequestCanceled(typedHolder);
            return;
        }
        super.onPermissionRequestCanceled(request);
    }

    /**
     * Progress, icon, title, touch icon and focus events all reach the wrapped client only when
     * the v5 view sits directly inside an ic WebView.
     */
    @Override
    public void onProgressChanged(com.vivo.v5.webkit.WebView view, int newProgress) {
        if (mWebChromeClient != null) {
            WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                mWebChromeClient.onProgressChanged(absWebView, newProgress);
                return;
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedIcon(com.vivo.v5.webkit.WebView view, Bitmap icon) {
        if (mWebChromeClient != null) {
            WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                mWebChromeClient.onReceivedIcon(absWebView, icon);
                return;
            }
        }
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(com.vivo.v5.webkit.WebView view, String title) {
        if (mWebChromeClient != null) {
            WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                mWebChromeClient.onReceivedTitle(absWebView, title);
                return;
            }
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedTouchIconUrl(com.vivo.v5.webkit.WebView view, String url, boolean precomposed) {
        if (mWebChromeClient != null) {
            WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                mWebChromeClient.onReceivedTouchIconUrl(absWebView, url, precomposed);
                return;
            }
        }
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onRequestFocus(com.vivo.v5.webkit.WebView view) {
        if (mWebChromeClient != null) {
            WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                mWebChromeClient.onRequestFocus(absWebView);
                return;
            }
        }
        super.onRequestFocus(view);
    }

    /**
     * Only the callback is wrapped; the custom view itself is passed on unchanged.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onShowCustomView(view, new CustomViewCallbackWrapper(callback));
            return;
        }
        super.onShowCustomView(view, callback);
    }

    /**
     * The Uri callback goes through unwrapped, so the wrapped client answers the engine's chooser
     * directly. Only the chooser parameters are adapted.
     */
    @Override
    public boolean onShowFileChooser(com.vivo.v5.webkit.WebView view, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
        if (mWebChromeClient != null) {
            WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                FileChooserParamsWrapper d = new FileChooserParamsWrapper(fileChooserParams);
                return mWebChromeClient.onShowFileChooser(absWebView, callback, d);
            }
        }
        return super.onShowFileChooser(view, callback, fileChooserParams);
    }

    /**
     * Looks only at the direct parent of the v5 view. It returns null when that parent is missing
     * or is another type, and each caller then falls back to the superclass.
     */
    private WebView getAbsWebView(com.vivo.v5.webkit.WebView window) {
        ViewParent parent = window.getParent();
        WebView absWebView = null;
        if (parent instanceof WebView) {
            absWebView = (WebView) parent;
        }
        return absWebView;
    }
}
