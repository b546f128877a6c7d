/*
 * Declares the callbacks an IWebView reports to: page start and finish, resource loads, history
 * updates, request interception, network, HTTP and SSL errors, authentication and certificate
 * requests, key and input events, scale changes and render-process loss. Every method takes the
 * IWebView as its first argument. Decisions that need a later answer come as handler objects
 * (ISslErrorHandler, IHttpAuthHandler, IClientCertRequest) or as a pair of Messages.
 */
package com.vivo.v5.interfaces;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.vivo.v5.webkit.RenderProcessGoneDetail;

import annotation2.Keep;
import annotations.RandomConfig;

@Keep
public interface IWebViewClient {
    /**
     * Returns a boolean, as do shouldOverrideKeyEvent and onRenderProcessGone; every other
     * callback here returns void except shouldInterceptRequest.
     */
    @RandomConfig(value = 0)
    boolean shouldOverrideUrlLoading(IWebView view, String url);

    @RandomConfig(value = 0)
    void onPageStarted(IWebView view, String url, Bitmap favicon);

    @RandomConfig(value = 0)
    void onPageFinished(IWebView view, String url);

    @RandomConfig(value = 0)
    void onLoadResource(IWebView view, String url);

    @RandomConfig(value = 0)
    IWebResourceResponse shouldInterceptRequest(IWebView view, IWebResourceRequest request);

    @RandomConfig(value = 0)
    void onReceivedError(IWebView view, int errorCode, String description, String failingUrl);

    /**
     * Receives one Message per outcome, named dontResend and resend.
     */
    @RandomConfig(value = 0)
    void onFormResubmission(IWebView view, Message dontResend, Message resend);

    @RandomConfig(value = 0)
    void doUpdateVisitedHistory(IWebView view, String url, boolean isReload);

    @RandomConfig(value = 0)
    void onReceivedSslError(IWebView view, ISslErrorHandler handler, SslError error);

    @RandomConfig(value = 0)
    void onReceivedClientCertRequest(IWebView view, IClientCertRequest request);

    @RandomConfig(value = 0)
    void onReceivedHttpAuthRequest(IWebView view, IHttpAuthHandler handler, String host, String realm);

    @RandomConfig(value = 0)
    boolean shouldOverrideKeyEvent(IWebView view, KeyEvent event);

    @RandomConfig(value = 0)
    void onUnhandledKeyEvent(IWebView view, KeyEvent event);

    @RandomConfig(value = 0)
    void onScaleChanged(IWebView view, float oldScale, float newScale);

    @RandomConfig(value = 0)
    void onReceivedLoginRequest(IWebView view, String realm, String account, String args);

    @RandomConfig(value = 0)
    boolean onRenderProcessGone(IWebView view, RenderProcessGoneDetail detail);

    /**
     * Shaped like onFormResubmission, with one Message to cancel and one to continue.
     */
    @RandomConfig(value = 0)
    void onTooManyRedirects(IWebView view, Message cancelMsg, Message continueMsg);

    @RandomConfig(value = 0)
    void onUnhandledInputEvent(IWebView view, InputEvent event);

    @RandomConfig(value = 0)
    void onReceivedHttpError(IWebView view, IWebResourceRequest request, IWebResourceResponse errorResponse);
}
