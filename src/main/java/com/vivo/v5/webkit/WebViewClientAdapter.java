/*
 * Each engine callback first checks webViewClient, then calls the client's method of the same name
 * with the stored webView. Some callbacks carry a handler or message the engine waits on: form
 * resubmission, SSL error, client certificate, HTTP auth and too many redirects. With no client,
 * these are settled here the way the base WebViewClient would settle them: dontResend or cancelMsg
 * is sent, or the handler or request is cancelled. With a client present, the client decides. Both
 * fields are read on every call, so reassigning either one takes effect from the next callback on.
 */
package com.vivo.v5.webkit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.vivo.v5.interfaces.IClientCertRequest;
import com.vivo.v5.interfaces.IHttpAuthHandler;
import com.vivo.v5.interfaces.ISslErrorHandler;
import com.vivo.v5.interfaces.IWebResourceRequest;
import com.vivo.v5.interfaces.IWebResourceResponse;
import com.vivo.v5.interfaces.IWebView;
import com.vivo.v5.interfaces.IWebViewClient;

import java.util.Map;

/**
 * Forwards engine callbacks to the app-level WebViewClient, the counterpart of
 * WebChromeClientAdapter. Each IWebView argument is replaced with this.webView, and engine request
 * and handler objects are wrapped in webkit-side wrappers. Both public fields are assigned from
 * outside. A null webViewClient counts as no client: loads go on and nothing is intercepted.
 */
public final class WebViewClientAdapter implements IWebViewClient {
    /**
     * This view is handed to the client in place of the engine's IWebView argument, which is never
     * passed on.
     */
    public WebView webView;
    /**
     * The app's client; null makes every callback fall back to the handling in the else branches
     * or to a fixed return value.
     */
    public WebViewClient webViewClient;

    @Override
    public final boolean shouldOverrideUrlLoading(IWebView view, String url) {
        if (this.webViewClient != null) {
            return this.webViewClient.shouldOverrideUrlLoading(this.webView, url);
        }
        return false;
    }

    @Override
    public final void onPageStarted(IWebView view, String url, Bitmap favicon) {
        if (this.webViewClient != null) {
            this.webViewClient.onPageStarted(this.webView, url, favicon);
        }
    }

    @Override
    public final void onPageFinished(IWebView view, String url) {
        if (this.webViewClient != null) {
            this.webViewClient.onPageFinished(this.webView, url);
        }
    }

    @Override
    public final void onLoadResource(IWebView view, String url) {
        if (this.webViewClient != null) {
            this.webViewClient.onLoadResource(this.webView, url);
        }
    }

    /**
     * The client's response goes back as the engine object it was built on; a response without
     * one, like no response, lets the view load the request itself.
     */
    @Override
    public final IWebResourceResponse shouldInterceptRequest(IWebView view, IWebResourceRequest request) {
        if (this.webViewClient != null) {
            // The client sees a wrapper whose getters read the engine request on each call.
            WebResourceResponse response = this.webViewClient.shouldInterceptRequest(this.webView, wrapRequest(request));
            if (response != null) {
                return response.mVivoWebResourceResponse;
            }
        }
        return null;
    }

    @Override
    public final void onReceivedError(IWebView view, int errorCode, String description, String failingUrl) {
        if (this.webViewClient != null) {
            this.webViewClient.onReceivedError(this.webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public final void onFormResubmission(IWebView view, Message dontResend, Message resend) {
        if (this.webViewClient != null) {
            this.webViewClient.onFormResubmission(this.webView, dontResend, resend);
        } else {
            // With no client, the form is not resent, as in the base WebViewClient.
            dontResend.sendToTarget();
        }
    }

    @Override
    public final void doUpdateVisitedHistory(IWebView view, String url, boolean isReload) {
        if (this.webViewClient != null) {
            this.webViewClient.doUpdateVisitedHistory(this.webView, url, isReload);
        }
    }

    @Override
    public final void onReceivedSslError(IWebView view, ISslErrorHandler handler, SslError error) {
        if (this.webViewClient != null) {
            // The handler is wrapped so that the client's proceed or cancel reaches the engine's
            // handler.
            this.webViewClient.onReceivedSslError(this.webView, new SslErrorHandlerAdapter(handler), error);
        } else {
            handler.cancel();
        }
    }

    @Override
    public final void onReceivedClientCertRequest(IWebView view, IClientCertRequest request) {
        if (this.webViewClient != null) {
            this.webViewClient.onReceivedClientCertRequest(this.webView, new ClientCertRequestAdapter(request));
        } else {
            request.cancel();
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(IWebView view, final IHttpAuthHandler handler, String host, String realm) {
        if (this.webViewClient != null) {
            // This anonymous handler forwards each of its three calls straight to the engine's
            // handler. That handler is declared final so the inner class can capture it.
            this.webViewClient.onReceivedHttpAuthRequest(this.webView, new HttpAuthHandler() {
                @Override
                public void cancel() {
                    handler.cancel();
                }

                @Override
                public void proceed(String username, String password) {
                    handler.proceed(username, password);
                }

                @Override
                public boolean useHttpAuthUsernamePassword() {
                    return handler.useHttpAuthUsernamePassword();
                }
            }, host, realm);
        } else {
            // With no client, authentication is refused, as in the base WebViewClient.
            handler.cancel();
        }
    }

    @Override
    public final boolean shouldOverrideKeyEvent(IWebView view, KeyEvent event) {
        if (this.webViewClient != null) {
            // False lets the web view handle the key itself.
            return this.webViewClient.shouldOverrideKeyEvent(this.webView, event);
        }
        return false;
    }

    @Override
    public final void onUnhandledKeyEvent(IWebView view, KeyEvent event) {
        if (this.webViewClient != null) {
            this.webViewClient.onUnhandledKeyEvent(this.webView, event);
        }
    }

    @Override
    public final void onScaleChanged(IWebView view, float oldScale, float newScale) {
        if (this.webViewClient != null) {
            this.webViewClient.onScaleChanged(this.webView, oldScale, newScale);
        }
    }

    @Override
    public final void onReceivedLoginRequest(IWebView view, String realm, String account, String args) {
        if (this.webViewClient != null) {
            this.webViewClient.onReceivedLoginRequest(this.webView, realm, account, args);
        }
    }

    @Override
    public final boolean onRenderProcessGone(IWebView view, RenderProcessGoneDetail detail) {
        if (this.webViewClient != null) {
            // The client's answer is passed back to the engine; with no client, the loss counts as
            // unhandled.
            return this.webViewClient.onRenderProcessGone(this.webView, detail);
        }
        return false;
    }

    @Override
    public final void onTooManyRedirects(IWebView view, Message cancelMsg, Message continueMsg) {
        if (this.webViewClient != null) {
            this.webViewClient.onTooManyRedirects(this.webView, cancelMsg, continueMsg);
        } else {
            // With no client, the redirects stop, as in the base WebViewClient.
            cancelMsg.sendToTarget();
        }
    }

    /**
     * The client only knows key events; other input events end here.
     */
    @Override
    public final void onUnhandledInputEvent(IWebView view, InputEvent event) {
        // A KeyEvent reaches the same client method as onUnhandledKeyEvent above, so the client
        // cannot tell which of the two engine callbacks fired.
        if (this.webViewClient != null && event instanceof KeyEvent) {
            this.webViewClient.onUnhandledKeyEvent(this.webView, (KeyEvent) event);
        }
    }

    @Override
    public final void onReceivedHttpError(IWebView view, IWebResourceRequest request, IWebResourceResponse errorResponse) {
        if (this.webViewClient != null) {
            // A null engine response stays null rather than being wrapped; a non-null one gets a
            // fresh wrapper on each call.
            WebResourceResponse response = errorResponse != null ? new WebResourceResponse(errorResponse) : null;
            this.webViewClient.onReceivedHttpError(this.webView, wrapRequest(request), response);
        }
    }

    /**
     * The wrapper copies nothing: each getter calls the engine request when invoked, so request
     * must be non-null by the time a getter runs.
     */
    private static WebResourceRequest wrapRequest(final IWebResourceRequest request) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }

            @Override
            public boolean hasGesture() {
                return request.hasGesture();
            }

            @Override
            public String getMethod() {
                return request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return request.getRequestHeaders();
            }
        };
    }
}
