/*
 * Receives framework WebViewClient callbacks and forwards each one to a client written against the
 * wrapper webkit API, held in mWebViewClient. Each callback first looks up the wrapper WebView as
 * the direct parent of the framework view. Only when the client is set and that parent exists are
 * the framework arguments wrapped in adapter objects and handed on; otherwise most callbacks fall
 * through to the framework's own default. Intercepted responses flow the other way: a wrapper
 * response is rebuilt as a framework WebResourceResponse, through the full constructor when its
 * status and reason pass isValidWebResourceResponse and through getReflectResponse when they do
 * not.
 */
package com.vivo.ic.multiwebview.multi.sys;

import editlayout.MultiDelegate;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewParent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.vivo.ic.webkit.WebResourceRequest;
import com.vivo.ic.webkit.WebView;

import app.wrapper.ClientCertRequestAdapter;
import app.wrapper.DelegateHost;
import app.handler2.MultiTypeHolder;
import app.bridge.TypedDelegate;
import app.delegate.DelegateWrapper;
import app.holder.DispatchHelper;

import java.lang.reflect.Field;

public class WebViewClientAndroid extends WebViewClient {
    /**
     * Receives every forwarded callback. It is set only by the constructor and may be null, which
     * each callback checks before use, so a null client leaves framework behaviour in place;
     * shouldOverrideUrlLoading(String) returns false instead.
     */
    private com.vivo.ic.webkit.WebViewClient mWebViewClient;

    public WebViewClientAndroid(com.vivo.ic.webkit.WebViewClient webViewClient) {
        this.mWebViewClient = webViewClient;
    }

    @Override
    public void doUpdateVisitedHistory(android.webkit.WebView webView, String url, boolean isReload) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                this.mWebViewClient.doUpdateVisitedHistory(webView2, url, isReload);
                // Returning here keeps the framework default from also running once the wrapper
                // client has taken the call; this client, then parent, then return shape repeats
                // in each forwarding callback below.
                return;
            }
        }
        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public void onFormResubmission(android.webkit.WebView webView, Message message, Message message2) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                this.mWebViewClient.onFormResubmission(webView2, message, message2);
                return;
            }
        }
        super.onFormResubmission(webView, message, message2);
    }

    @Override
    public void onLoadResource(android.webkit.WebView webView, String url) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                this.mWebViewClient.onLoadResource(webView2, url);
                return;
            }
        }
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageCommitVisible(android.webkit.WebView webView, String url) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                this.mWebViewClient.onPageCommitVisible(webView2, url);
                return;
            }
        }
        super.onPageCommitVisible(webView, url);
    }

    @Override
    public void onPageFinished(android.webkit.WebView webView, String url) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                this.mWebViewClient.onPageFinished(webView2, url);
                return;
            }
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(android.webkit.WebView webView, String url, Bitmap favicon) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                this.mWebViewClient.onPageStarted(webView2, url, favicon);
                return;
            }
        }
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedClientCertRequest(android.webkit.WebView webView, ClientCertRequest clientCertRequest) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                // The framework request is wrapped before forwarding, so the wrapper client works
                // with the adapter rather than the ClientCertRequest itself.
                ClientCertRequestAdapter clientCertRequestAdapter = new ClientCertRequestAdapter(19, clientCertRequest);
                this.mWebViewClient.onReceivedClientCertRequest(webView2, clientCertRequestAdapter);
                return;
            }
        }
        super.onReceivedClientCertRequest(webView, clientCertRequest);
    }

    @Override
    public void onReceivedError(android.webkit.WebView webView, int i, String description, String url) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                // The legacy error callback forwards the numeric error code, description and
                // failing URL unchanged, without wrapping any of them.
                this.mWebViewClient.onReceivedError(webView2, i, description, url);
                return;
            }
        }
        super.onReceivedError(webView, i, description, url);
    }

    @Override
    public void onReceivedHttpAuthRequest(android.webkit.WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                // The HttpAuthHandler is wrapped in a DelegateHost, while the host and realm
                // strings pass through unchanged.
                DelegateHost delegateHost = new DelegateHost(20, httpAuthHandler);
                this.mWebViewClient.onReceivedHttpAuthRequest(webView2, delegateHost, host, realm);
                return;
            }
        }
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
    }

    @Override
    public void onReceivedHttpError(android.webkit.WebView webView, android.webkit.WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                WebResourceRequest request = absWebResourceRequest(webResourceRequest);
                // Each field of the framework response is copied into a new wrapper response. When
                // the framework passes no response, an empty one with blank MIME type and encoding
                // and null data is sent instead, so the wrapper client never receives null here.
                com.vivo.ic.webkit.WebResourceResponse vivoResponse = webResourceResponse != null
                        ? new com.vivo.ic.webkit.WebResourceResponse(webResourceResponse.getMimeType(), webResourceResponse.getEncoding(), webResourceResponse.getStatusCode(), webResourceResponse.getReasonPhrase(), webResourceResponse.getResponseHeaders(), webResourceResponse.getData())
                        : new com.vivo.ic.webkit.WebResourceResponse("", "", null);
                this.mWebViewClient.onReceivedHttpError(webView2, request, vivoResponse);
                return;
            }
        }
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    private WebResourceRequest absWebResourceRequest(android.webkit.WebResourceRequest webResourceRequest) {
        // Creates a new MultiDelegate around the framework request on each call, so callbacks that
        // forward a request never share one wrapper; a null request is wrapped as given rather
        // than rejected here.
        return new MultiDelegate(20, webResourceRequest);
    }

    @Override
    public void onReceivedLoginRequest(android.webkit.WebView webView, String realm, String account, String accountRealm) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                this.mWebViewClient.onReceivedLoginRequest(webView2, realm, account, accountRealm);
                return;
            }
        }
        super.onReceivedLoginRequest(webView, realm, account, accountRealm);
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                // Only the SslErrorHandler is wrapped; the SslError reaches the wrapper client as
                // the framework object.
                MultiTypeHolder multiTypeHolder = new MultiTypeHolder(20, sslErrorHandler);
                this.mWebViewClient.onReceivedSslError(webView2, multiTypeHolder, sslError);
                return;
            }
        }
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    // Builds the framework response and copies status, reason phrase and headers in via reflection,
    // for values the framework constructor would reject.
    private WebResourceResponse getReflectResponse(com.vivo.ic.webkit.WebResourceResponse webResourceResponse) {
        Field declaredField;
        // The three-argument constructor carries only MIME type, encoding and data, so status,
        // reason phrase and headers have to be filled in afterwards.
        WebResourceResponse webResourceResponse2 = new WebResourceResponse(webResourceResponse.getMimeType(), webResourceResponse.getEncoding(), webResourceResponse.getData());
        Class<?> cls = webResourceResponse2.getClass();
        try {
            // Each field is set in its own try block. If the running platform lacks a field or
            // refuses access, the exception is swallowed, that value keeps what the constructor
            // gave it, and the remaining fields are still attempted.
            declaredField = cls.getDeclaredField("mReasonPhrase");
            declaredField.setAccessible(true);
            declaredField.set(webResourceResponse2, webResourceResponse.getReasonPhrase());
        } catch (Exception ignored) {
        }
        try {
            declaredField = cls.getDeclaredField("mStatusCode");
            declaredField.setAccessible(true);
            declaredField.set(webResourceResponse2, webResourceResponse.getStatusCode());
        } catch (Exception ignored2) {
        }
        try {
            // Field.set stores the wrapper response's headers map as the same reference rather
            // than a copy.
            Field declaredField2 = cls.getDeclaredField("mResponseHeaders");
            declaredField2.setAccessible(true);
            declaredField2.set(webResourceResponse2, webResourceResponse.getResponseHeaders());
        } catch (Exception ignored3) {
        }
        return webResourceResponse2;
    }

    @Override
    public boolean onRenderProcessGone(android.webkit.WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                TypedDelegate typedDelegate = new TypedDelegate(19, renderProcessGoneDetail);
                // The wrapper client's boolean is returned unchanged, so it alone decides what the
                // framework is told about the lost render process; the detail object reaches it
                // only inside a TypedDelegate.
                return this.mWebViewClient.onRenderProcessGone(webView2, typedDelegate);
            }
        }
        return super.onRenderProcessGone(webView, renderProcessGoneDetail);
    }

    @Override
    public void onSafeBrowsingHit(android.webkit.WebView webView, android.webkit.WebResourceRequest webResourceRequest, int i, SafeBrowsingResponse safeBrowsingResponse) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                // Both the request and the SafeBrowsingResponse are wrapped, while the int
                // argument i is forwarded unchanged.
                this.mWebViewClient.onSafeBrowsingHit(webView2, absWebResourceRequest(webResourceRequest), i, new DelegateWrapper(20, safeBrowsingResponse));
                return;
            }
        }
        super.onSafeBrowsingHit(webView, webResourceRequest, i, safeBrowsingResponse);
    }

    @Override
    public void onScaleChanged(android.webkit.WebView webView, float oldScale, float newScale) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                this.mWebViewClient.onScaleChanged(webView2, oldScale, newScale);
                return;
            }
        }
        super.onScaleChanged(webView, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(android.webkit.WebView webView, Message message, Message message2) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                this.mWebViewClient.onTooManyRedirects(webView2, message, message2);
                return;
            }
        }
        super.onTooManyRedirects(webView, message, message2);
    }

    private WebView getAbsWebView(android.webkit.WebView webView) {
        // Only a direct parent counts. The framework view must sit immediately inside a wrapper
        // WebView; any other parent, or none, yields null and sends the callback to the framework
        // default. webView must be non-null, since getParent is called without a check.
        ViewParent parent = webView.getParent();
        if (parent instanceof WebView) {
            return (WebView) parent;
        }
        return null;
    }

    @Override
    public void onUnhandledKeyEvent(android.webkit.WebView webView, KeyEvent keyEvent) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                this.mWebViewClient.onUnhandledKeyEvent(webView2, keyEvent);
                return;
            }
        }
        super.onUnhandledKeyEvent(webView, keyEvent);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView webView, String url) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                com.vivo.ic.webkit.WebResourceResponse vivoResponse = this.mWebViewClient.shouldInterceptRequest(webView2, url);
                if (vivoResponse != null) {
                    // For example, status 200 with reason "OK" passes validation and goes through
                    // the six-argument constructor, while status 302 or a blank reason fails and
                    // is handed to getReflectResponse instead.
                    if (this.isValidWebResourceResponse(vivoResponse.getStatusCode(), vivoResponse.getReasonPhrase())) {
                        return new WebResourceResponse(vivoResponse.getMimeType(), vivoResponse.getEncoding(), vivoResponse.getStatusCode(), vivoResponse.getReasonPhrase(), vivoResponse.getResponseHeaders(), vivoResponse.getData());
                    }
                    return getReflectResponse(vivoResponse);
                }
            }
        }
        // Reached when there is no client, no wrapper parent, or the client returned null, so the
        // framework default decides the response.
        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(android.webkit.WebView webView, KeyEvent keyEvent) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                // The client's answer is returned as is, so once a parent is found the wrapper
                // client alone decides whether the WebView handles this key event.
                return this.mWebViewClient.shouldOverrideKeyEvent(webView2, keyEvent);
            }
        }
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String url) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                return this.mWebViewClient.shouldOverrideUrlLoading(webView2, url);
            }
        }
        // Unlike the other callbacks, a missing client or parent does not defer to super here;
        // returning false lets the WebView load the URL itself.
        return false;
    }

    @Override
    public void onReceivedError(android.webkit.WebView webView, android.webkit.WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                // The WebResourceError is wrapped in a DispatchHelper and the request in a fresh
                // MultiDelegate before forwarding.
                this.mWebViewClient.onReceivedError(webView2, absWebResourceRequest(webResourceRequest), new DispatchHelper(20, webResourceError));
                return;
            }
        }
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    // Whether the framework's full WebResourceResponse constructor accepts this status code and reason phrase.
    private boolean isValidWebResourceResponse(int i, String str) {
        // Worked cases: 200 with "OK" passes; 99 and 600 fail the range check; 301 fails because
        // 300 to 399 is excluded; 404 with null, "" or "   " fails because the reason must contain
        // non-space text.
        if (i < 100 || i > 599 || ((i > 299 && i < 400) || str == null || str.trim().isEmpty())) {
            return false;
        }
        // Every reason character must be at most 127, so "Not Found" passes while a reason
        // containing é (code 233) fails.
        for (int i2 = 0; i2 < str.length(); i2++) {
            if (str.charAt(i2) > 127) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, android.webkit.WebResourceRequest webResourceRequest) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                // This overload forwards a new MultiDelegate and, unlike the String overload,
                // falls back to super when the client or parent is missing.
                return this.mWebViewClient.shouldOverrideUrlLoading(webView2, absWebResourceRequest(webResourceRequest));
            }
        }
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(android.webkit.WebView webView, android.webkit.WebResourceRequest webResourceRequest) {
        if (this.mWebViewClient != null) {
            WebView webView2 = getAbsWebView(webView);
            if (webView2 != null) {
                // Same conversion as the String overload, except that the request is wrapped
                // before the client sees it.
                com.vivo.ic.webkit.WebResourceResponse vivoResponse = this.mWebViewClient.shouldInterceptRequest(webView2, absWebResourceRequest(webResourceRequest));
                if (vivoResponse != null) {
                    if (this.isValidWebResourceResponse(vivoResponse.getStatusCode(), vivoResponse.getReasonPhrase())) {
                        return new WebResourceResponse(vivoResponse.getMimeType(), vivoResponse.getEncoding(), vivoResponse.getStatusCode(), vivoResponse.getReasonPhrase(), vivoResponse.getResponseHeaders(), vivoResponse.getData());
                    }
                    return getReflectResponse(vivoResponse);
                }
            }
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }
}
