/*
 * Apps subclass this class and override what they need; it holds no state. The WebResourceRequest
 * overload of shouldInterceptRequest passes the request's URL string to the String overload. An
 * app that overrides only the String form therefore handles both kinds of call.
 */
package com.vivo.v5.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Told what happens while a v5 web view loads pages. Every method has the platform WebViewClient's
 * default: loads go on, nothing is intercepted, SSL errors and auth requests are cancelled.
 */
public class WebViewClient {

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    /**
     * The form is not sent again.
     */
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Sending dontResend settles the pending choice, so the page does not wait for an answer.
        dontResend.sendToTarget();
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // The request must be non-null; cancelling means no certificate is sent.
        request.cancel();
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        handler.cancel();
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /**
     * False: the app did not handle the lost render process.
     */
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return false;
    }

    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        // Sending cancelMsg settles the pending choice by stopping the redirects.
        cancelMsg.sendToTarget();
    }

    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Null lets the web view load the resource itself.
        return null;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The request's Uri is turned into its string form; getUrl must return non-null, or
        // toString throws.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
