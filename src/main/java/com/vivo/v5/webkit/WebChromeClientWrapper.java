/*
 * Implements IWebChromeClient by handing each callback to another IWebChromeClient. Every method
 * except onCreateWindow forwards its arguments as received and returns the delegate's result, so
 * callbacks, permission requests and quota updaters reach the delegate unwrapped. onCreateWindow
 * instead passes the owner object as the view. It also swaps the incoming message for one built on
 * the owner's handler, carrying a WebViewTransportWrapper that keeps the original transport and
 * message. The owner must therefore have a handler by the time a new window is requested, or
 * window creation is refused.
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

public final class WebChromeClientWrapper implements IWebChromeClient {
    /**
     * Receives every callback and is never null-checked, so a null delegate throws on the first
     * forwarded call.
     */
    public final IWebChromeClient delegate;
    public final UploadLogViewModel owner;

    /**
     * owner is used only by onCreateWindow, both for its handler and as the view handed to the
     * delegate in place of the caller's.
     */
    public WebChromeClientWrapper(UploadLogViewModel owner, IWebChromeClient webChromeClient) {
        this.owner = owner;
        this.delegate = webChromeClient;
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final Bitmap getDefaultVideoPoster() {
        return this.delegate.getDefaultVideoPoster();
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final View getVideoLoadingProgressView() {
        return this.delegate.getVideoLoadingProgressView();
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void getVisitedHistory(ValueCallback valueCallback) {
        // The ValueCallback goes on untouched, so whatever the delegate sends back reaches the
        // original caller's callback directly.
        this.delegate.getVisitedHistory(valueCallback);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onCloseWindow(IWebView iWebView) {
        this.delegate.onCloseWindow(iWebView);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onConsoleMessage(String str, int i2, String str2) {
        // This three-argument form returns nothing; the IConsoleMessage overload at the end
        // returns the delegate's boolean.
        this.delegate.onConsoleMessage(str, i2, str2);
    }

    /**
     * Returns false without asking the delegate when owner.handler is null. Otherwise the incoming
     * message is kept inside a WebViewTransportWrapper, so the original transport can still be
     * reached once the new window's view is set.
     */
    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final boolean onCreateWindow(IWebView iWebView, boolean z2, boolean z3, Message message) {
        UploadLogViewModel uploadLogViewModel = this.owner;
        // The handler is read once. On the refusing path the message's obj is never touched, so
        // its transport is neither cast nor kept.
        Handler handler = uploadLogViewModel.handler;
        if (handler == null) {
            return false;
        }
        // obj must be an IWebView.WebViewTransport or null; any other type throws
        // ClassCastException here.
        IWebView.WebViewTransport webViewTransport = (IWebView.WebViewTransport) message.obj;
        // The wrapper's webView stays null until setWebView is called on it. The transport and
        // message are set before the wrapper is handed out.
        WebViewTransportWrapper webViewTransportWrapper = new WebViewTransportWrapper();
        webViewTransportWrapper.transport = webViewTransport;
        webViewTransportWrapper.message = message;
        // The new message has what 100 and the wrapper as obj, and its target is owner's handler.
        // iWebView itself is not passed on, so the delegate sees owner as the view. The delegate's
        // boolean is returned as is.
        return this.delegate.onCreateWindow(uploadLogViewModel, z2, z3, handler.obtainMessage(100, webViewTransportWrapper));
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onExceededDatabaseQuota(String str, String str2, long j, long j2, long j3, IWebStorage.QuotaUpdater quotaUpdater) {
        // The QuotaUpdater is passed as is, not inside QuotaUpdaterWrapper or
        // QuotaUpdaterForwarder, so the delegate updates the original directly.
        this.delegate.onExceededDatabaseQuota(str, str2, j, j2, j3, quotaUpdater);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onGeolocationPermissionsHidePrompt() {
        this.delegate.onGeolocationPermissionsHidePrompt();
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onGeolocationPermissionsShowPrompt(String str, IGeolocationPermissions.Callback callback) {
        // The geolocation callback also reaches the delegate unwrapped.
        this.delegate.onGeolocationPermissionsShowPrompt(str, callback);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onHideCustomView() {
        this.delegate.onHideCustomView();
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final boolean onJsAlert(IWebView iWebView, String str, String str2, IJsResult iJsResult) {
        // For the JS dialogs, the delegate's boolean is the only result, and no default is chosen
        // here.
        return this.delegate.onJsAlert(iWebView, str, str2, iJsResult);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final boolean onJsBeforeUnload(IWebView iWebView, String str, String str2, IJsResult iJsResult) {
        return this.delegate.onJsBeforeUnload(iWebView, str, str2, iJsResult);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final boolean onJsConfirm(IWebView iWebView, String str, String str2, IJsResult iJsResult) {
        return this.delegate.onJsConfirm(iWebView, str, str2, iJsResult);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final boolean onJsPrompt(IWebView iWebView, String str, String str2, String str3, IJsPromptResult iJsPromptResult) {
        return this.delegate.onJsPrompt(iWebView, str, str2, str3, iJsPromptResult);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final boolean onJsTimeout() {
        return this.delegate.onJsTimeout();
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onPermissionRequest(IPermissionRequest iPermissionRequest) {
        // Both request and cancel carry the same IPermissionRequest object through, without a
        // PermissionRequestWrapper.
        this.delegate.onPermissionRequest(iPermissionRequest);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onPermissionRequestCanceled(IPermissionRequest iPermissionRequest) {
        this.delegate.onPermissionRequestCanceled(iPermissionRequest);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onProgressChanged(IWebView iWebView, int i2) {
        this.delegate.onProgressChanged(iWebView, i2);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onReachedMaxAppCacheSize(long j, long j2, IWebStorage.QuotaUpdater quotaUpdater) {
        this.delegate.onReachedMaxAppCacheSize(j, j2, quotaUpdater);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onReceivedIcon(IWebView iWebView, Bitmap bitmap) {
        this.delegate.onReceivedIcon(iWebView, bitmap);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onReceivedTitle(IWebView iWebView, String str) {
        this.delegate.onReceivedTitle(iWebView, str);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onReceivedTouchIconUrl(IWebView iWebView, String str, boolean z2) {
        this.delegate.onReceivedTouchIconUrl(iWebView, str, z2);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onRequestFocus(IWebView iWebView) {
        this.delegate.onRequestFocus(iWebView);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void onShowCustomView(View view, IWebChromeClient.CustomViewCallback customViewCallback) {
        // The view and the hide callback are handed over directly, and no
        // CustomViewCallbackWrapper is created.
        this.delegate.onShowCustomView(view, customViewCallback);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final boolean onShowFileChooser(IWebView iWebView, ValueCallback valueCallback, IWebChromeClient.FileChooserParams fileChooserParams) {
        // The ValueCallback and the params are passed without ValueCallbackWrapper or
        // FileChooserParamsWrapper.
        return this.delegate.onShowFileChooser(iWebView, valueCallback, fileChooserParams);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void openFileChooser(ValueCallback valueCallback, String str, String str2) {
        this.delegate.openFileChooser(valueCallback, str, str2);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final void setupAutoFill(Message message) {
        // The autofill message goes on untouched, unlike the window-creation message.
        this.delegate.setupAutoFill(message);
    }

    @Override // com.vivo.v5.interfaces.IWebChromeClient
    public final boolean onConsoleMessage(IConsoleMessage iConsoleMessage) {
        return this.delegate.onConsoleMessage(iConsoleMessage);
    }
}
