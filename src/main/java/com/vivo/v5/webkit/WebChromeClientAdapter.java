/*
 * Bridges the engine's IWebChromeClient callbacks to an app-facing WebChromeClient held in a
 * public field. Each callback forwards to that client, passing the adapter's own webView field in
 * place of the incoming IWebView and wrapping interface-typed results and callbacks (JS results,
 * quota updaters, geolocation callbacks, permission requests, file-chooser data, console messages)
 * into the types the client takes. The three fields are public and assigned from outside; this
 * class never sets them. Most callbacks test the client for null and fall back to null, false or
 * no action, while a few call it directly and so need it set first.
 */
package com.vivo.v5.webkit;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;


import com.vivo.v5.interfaces.IConsoleMessage;
import com.vivo.v5.interfaces.IGeolocationPermissions;
import com.vivo.v5.interfaces.IJsPromptResult;
import com.vivo.v5.interfaces.IJsResult;
import com.vivo.v5.interfaces.IPermissionRequest;
import com.vivo.v5.interfaces.IWebChromeClient;
import com.vivo.v5.interfaces.IWebStorage;
import com.vivo.v5.interfaces.IWebView;

public final class WebChromeClientAdapter implements IWebChromeClient {
    /**
     * Used only by onCreateWindow to build the message handed to the client, so it must be set
     * whenever a client is present and a new window can be requested.
     */
    public Handler handler;
    /**
     * Passed to the client in every view-taking callback; the IWebView argument the engine
     * supplies is not forwarded.
     */
    public WebView webView;
    /**
     * May be null; the guarded callbacks then return null or false, or do nothing.
     */
    public WebChromeClient webChromeClient;

    @Override
    public final View getVideoLoadingProgressView() {
        if (this.webChromeClient != null) {
            return this.webChromeClient.getVideoLoadingProgressView();
        }
        return null;
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        if (this.webChromeClient != null) {
            return this.webChromeClient.getDefaultVideoPoster();
        }
        return null;
    }

    @Override
    public final void onReceivedTouchIconUrl(IWebView view, String url, boolean precomposed) {
        if (this.webChromeClient != null) {
            this.webChromeClient.onReceivedTouchIconUrl(this.webView, url, precomposed);
        }
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        // Calls the client without a null test, so webChromeClient must be assigned before the
        // engine can show a custom view; the engine callback is wrapped in a
        // CustomViewCallbackWrapper.
        this.webChromeClient.onShowCustomView(view, new CustomViewCallbackWrapper(callback));
    }

    @Override
    public final void onHideCustomView() {
        if (this.webChromeClient != null) {
            this.webChromeClient.onHideCustomView();
        }
    }

    @Override
    public final boolean onCreateWindow(IWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (this.webChromeClient != null) {
            // The engine's transport in resultMsg.obj is wrapped, so obj must be an
            // IWebView.WebViewTransport or the cast throws; the engine's message is then stored on
            // the wrapper through setWebViewV5Message before resultMsg is replaced.
            WebView.WebViewTransport webViewTransport = new WebView.WebViewTransport((IWebView.WebViewTransport) resultMsg.obj);
            webViewTransport.setWebViewV5Message(resultMsg);
            // resultMsg is rebound to a new message from the adapter's handler carrying the
            // wrapped transport, so the client gets a message aimed at that handler rather than
            // the engine's own.
            resultMsg = this.handler.obtainMessage(100, webViewTransport);
            return this.webChromeClient.onCreateWindow(this.webView, isDialog, isUserGesture, resultMsg);
        }
        return false;
    }

    @Override
    public final void onRequestFocus(IWebView view) {
        if (this.webChromeClient != null) {
            this.webChromeClient.onRequestFocus(this.webView);
        }
    }

    @Override
    public final void onCloseWindow(IWebView window) {
        if (this.webChromeClient != null) {
            this.webChromeClient.onCloseWindow(this.webView);
        }
    }

    @Override
    public final boolean onJsAlert(IWebView view, String url, String message, IJsResult result) {
        if (this.webChromeClient != null) {
            // A fresh JsResult wraps the engine's result on every call and false is returned when
            // no client is set; the confirm and before-unload callbacks below follow the same
            // pattern.
            return this.webChromeClient.onJsAlert(this.webView, url, message, new JsResult(result));
        }
        return false;
    }

    @Override
    public final boolean onJsConfirm(IWebView view, String url, String message, IJsResult result) {
        if (this.webChromeClient != null) {
            return this.webChromeClient.onJsConfirm(this.webView, url, message, new JsResult(result));
        }
        return false;
    }

    @Override
    public final boolean onJsPrompt(IWebView view, String url, String message, String defaultValue, IJsPromptResult result) {
        if (this.webChromeClient != null) {
            // Prompts use JsPromptResult instead of JsResult because the engine result here is an
            // IJsPromptResult.
            return this.webChromeClient.onJsPrompt(this.webView, url, message, defaultValue, new JsPromptResult(result));
        }
        return false;
    }

    @Override
    public final boolean onJsBeforeUnload(IWebView view, String url, String message, IJsResult jsResult) {
        if (this.webChromeClient != null) {
            return this.webChromeClient.onJsBeforeUnload(this.webView, url, message, new JsResult(jsResult));
        }
        return false;
    }

    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, IWebStorage.QuotaUpdater quotaUpdater) {
        // No null test, so a client must be set; the updater is wrapped in QuotaUpdaterWrapper.
        this.webChromeClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, new QuotaUpdaterWrapper(quotaUpdater));
    }

    @Override
    public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, IWebStorage.QuotaUpdater quotaUpdater) {
        // Uses QuotaUpdaterForwarder rather than the QuotaUpdaterWrapper of the database-quota
        // callback, and also needs a non-null client.
        this.webChromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, new QuotaUpdaterForwarder(quotaUpdater));
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, IGeolocationPermissions.Callback callback) {
        // Needs a non-null client; the engine callback is wrapped in GeolocationCallbackWrapper.
        this.webChromeClient.onGeolocationPermissionsShowPrompt(origin, new GeolocationCallbackWrapper(callback));
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        if (this.webChromeClient != null) {
            this.webChromeClient.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public final void onPermissionRequest(IPermissionRequest request) {
        // Builds a PermissionRequestWrapper from this adapter and the engine request with a third
        // argument of 0; the cancellation callback below passes 1 instead.
        this.webChromeClient.onPermissionRequest(new PermissionRequestWrapper(this, request, 0));
    }

    @Override
    public final void onPermissionRequestCanceled(IPermissionRequest request) {
        this.webChromeClient.onPermissionRequestCanceled(new PermissionRequestWrapper(this, request, 1));
    }

    @Override
    public final boolean onJsTimeout() {
        if (this.webChromeClient != null) {
            return this.webChromeClient.onJsTimeout();
        }
        return false;
    }

    @Override
    public final void onReceivedIcon(IWebView view, Bitmap icon) {
        if (this.webChromeClient != null) {
            this.webChromeClient.onReceivedIcon(this.webView, icon);
        }
    }

    @Override
    public final void onReceivedTitle(IWebView view, String title) {
        if (this.webChromeClient != null) {
            this.webChromeClient.onReceivedTitle(this.webView, title);
        }
    }

    @Override
    public final void onProgressChanged(IWebView view, int newProgress) {
        if (this.webChromeClient != null) {
            this.webChromeClient.onProgressChanged(this.webView, newProgress);
        }
    }

    @Override
    public final boolean onConsoleMessage(IConsoleMessage consoleMessage) {
        if (this.webChromeClient != null) {
            // The engine message is wrapped in a new ConsoleMessage; the three-argument overload
            // below passes its values through unwrapped.
            return this.webChromeClient.onConsoleMessage(new ConsoleMessage(consoleMessage));
        }
        return false;
    }

    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (this.webChromeClient != null) {
            this.webChromeClient.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public final boolean onShowFileChooser(IWebView view, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        // Both the file-path callback and the chooser parameters are wrapped and the client's
        // boolean is returned as is; a client must be set.
        return this.webChromeClient.onShowFileChooser(this.webView, new ValueCallbackWrapper(filePathCallback), new FileChooserParamsWrapper(fileChooserParams));
    }

    @Override
    public final void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
    }

    @Override
    public final void getVisitedHistory(ValueCallback callback) {
        // The callback reaches the client unwrapped, and a client must be set.
        this.webChromeClient.getVisitedHistory(callback);
    }

    @Override
    public final void setupAutoFill(Message msg) {
        if (this.webChromeClient != null) {
            this.webChromeClient.setupAutoFill(msg);
        }
    }
}
