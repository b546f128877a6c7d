/*
 * Receives callbacks from a v5 WebViewClient and forwards each one to a wrapped ic WebViewClient,
 * passing the ic WebView that hosts the v5 view in place of the v5 view. Before forwarding, each
 * callback checks two things: that a wrapped client was given, and that the v5 view's direct
 * parent is an ic WebView. If either check fails, the v5 base implementation runs instead, except
 * in shouldOverrideUrlLoading, which returns false. Arguments whose types differ between the two
 * APIs (requests, auth and SSL handlers, cert requests, render-gone details and error responses)
 * are wrapped or rebuilt before the call. Responses returned by the ic client are copied back into
 * v5 responses. The only state is the wrapped client fixed at construction.
 */
package com.vivo.ic.multiwebview.multi.compat;

import alert.BluetoothAccountHelper;

import app.webview.TaggedHolder;

import app.holder.TaggedWrapper;

import app.database.schema.TypedDelegate;

import app.delegate2.DelegatingHandler;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewParent;

import com.vivo.ic.webkit.WebResourceRequest;
import com.vivo.ic.webkit.WebView;
import com.vivo.v5.webkit.ClientCertRequest;
import com.vivo.v5.webkit.RenderProcessGoneDetail;
import com.vivo.v5.webkit.WebResourceResponse;
import com.vivo.v5.webkit.WebViewClient;

import java.util.Map;

/*
 * Adapts a com.vivo.ic.webkit.WebViewClient to the v5 WebViewClient callbacks.
 * */
public class WebViewClientQd extends WebViewClient {

    /**
     * Target of all forwarding. It may be null, and each callback checks it at call time. With a
     * null client, every callback falls back to the base behaviour, or to false for URL
     * overriding.
     */
    private com.vivo.ic.webkit.WebViewClient mWebViewClient;

    /**
     * A null client is accepted here. It makes the adapter behave like the plain v5 base client.
     */
    public WebViewClientQd(com.vivo.ic.webkit.WebViewClient mWebViewClient) {
        this.mWebViewClient = mWebViewClient;
    }

    /**
     * Wraps the v5 request in a TaggedWrapper, built with a first argument of 19, so it can be
     * passed where an ic WebResourceRequest is expected. onReceivedHttpError and the request-based
     * shouldInterceptRequest both use it.
     */
    private WebResourceRequest absWebResourceRequest(com.vivo.v5.webkit.WebResourceRequest requestCompat) {
        return new TaggedWrapper(19, requestCompat);
    }

    // The v5 view is hosted inside an ic WebView; returns that host, or null if there is none.
    private com.vivo.ic.webkit.WebView getAbsWebView(com.vivo.v5.webkit.WebView webView) {
        // Only the immediate parent is checked. A v5 view that is detached, or nested below
        // another container, gives null, and the caller then falls back to super.
        if (webView.getParent() instanceof com.vivo.ic.webkit.WebView) {
            return (com.vivo.ic.webkit.WebView) webView.getParent();
        }
        else {
            return null;
        }
    }

    @Override
    public void doUpdateVisitedHistory(com.vivo.v5.webkit.WebView view, String url, boolean isReload) {
        // Both the client check and the host lookup must pass, or the v5 base behaviour runs. When
        // the ic client is called, super does not also run, and this holds for every forwarding
        // callback below.
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                mWebViewClient.doUpdateVisitedHistory(absWebView, url, isReload);
            } else {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onFormResubmission(com.vivo.v5.webkit.WebView view, Message dontResend, Message resend) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                // Both Message objects are passed to the ic client unchanged.
                mWebViewClient.onFormResubmission(absWebView, dontResend, resend);
            } else {
                super.onFormResubmission(view, dontResend, resend);
            }
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(com.vivo.v5.webkit.WebView view, String url) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                mWebViewClient.onLoadResource(absWebView, url);
            } else {
                super.onLoadResource(view, url);
            }
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageFinished(com.vivo.v5.webkit.WebView view, String url) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                mWebViewClient.onPageFinished(absWebView, url);
            } else {
                super.onPageFinished(view, url);
            }
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(com.vivo.v5.webkit.WebView view, String url, Bitmap favicon) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                // The favicon bitmap is passed through as received and may be whatever the v5 side
                // supplied.
                mWebViewClient.onPageStarted(absWebView, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedClientCertRequest(com.vivo.v5.webkit.WebView view, ClientCertRequest request) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                // The v5 cert request is wrapped in a TypedDelegate, built with a first argument
                // of 19, so the ic client is handed the wrapper rather than the v5 object.
                TypedDelegate certRequestClient = new TypedDelegate(19, request);
                mWebViewClient.onReceivedClientCertRequest(absWebView, certRequestClient);
            } else {
                super.onReceivedClientCertRequest(view, request);
            }
        } else {
            super.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public void onReceivedError(com.vivo.v5.webkit.WebView view, int errorCode, String description, String failingUrl) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                // The error code, description and failing URL pass through untouched. Only the
                // view is translated.
                mWebViewClient.onReceivedError(absWebView, errorCode, description, failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(com.vivo.v5.webkit.WebView view, com.vivo.v5.webkit.HttpAuthHandler handler, String host, String realm) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                // The v5 auth handler is wrapped in a DelegatingHandler, built with a first
                // argument of 17. The ic client receives the wrapper, not the v5 handler.
                DelegatingHandler delegatingHandler = new DelegatingHandler(17, handler);
                mWebViewClient.onReceivedHttpAuthRequest(absWebView, delegatingHandler, host, realm);
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedHttpError(com.vivo.v5.webkit.WebView view, com.vivo.v5.webkit.WebResourceRequest request, WebResourceResponse errorResponse) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                // The request is wrapped before the response is converted, so the wrapper exists
                // even when the response is null.
                com.vivo.ic.webkit.WebResourceRequest wrr = absWebResourceRequest(request);
                com.vivo.ic.webkit.WebResourceResponse wrrObject = null;
                if (errorResponse != null) {
                    // Builds a basic response from the MIME type, encoding and data first. This
                    // gives a usable response even if the reflective reads below fail.
                    wrrObject = new com.vivo.ic.webkit.WebResourceResponse(errorResponse.getMimeType(), errorResponse.getEncoding(), errorResponse.getData());
                    // Status, reason and headers are read reflectively; on failure the basic response is kept.
                    try {
                        // The getters are looked up by name at run time. If any of the three is
                        // missing or throws, control jumps to the catch. The Integer cast also
                        // unboxes, so a null status code fails there as well.
                        int statusCode = (Integer) errorResponse.getClass().getMethod("getStatusCode", new Class<?>[]{}).invoke(errorResponse, new Object[]{});
                        String reasonPhrase = (String) errorResponse.getClass().getMethod("getReasonPhrase", new Class<?>[]{}).invoke(errorResponse, new Object[]{});
                        Map<String, String> responseHeaders = (Map<String, String>) errorResponse.getClass().getMethod("getResponseHeaders", new Class<?>[]{}).invoke(errorResponse, new Object[]{});
                        // Replaces the basic response only after all three reflective reads have
                        // succeeded. The response is never left half-built.
                        wrrObject = new com.vivo.ic.webkit.WebResourceResponse(errorResponse.getMimeType(), errorResponse.getEncoding(), statusCode, reasonPhrase, responseHeaders, errorResponse.getData());
                    } catch (Exception e) {
                      // The exception is printed and swallowed. The callback still goes on to
                      // forward the basic response.
                      e.printStackTrace();
                    }
                } else {
                    // A null v5 response still reaches the ic client as a non-null response, with
                    // empty MIME type and encoding and null data.
                    wrrObject = new com.vivo.ic.webkit.WebResourceResponse("", "", null);
                }
                // Forwarding happens whether the full or the basic conversion was used.
                mWebViewClient.onReceivedHttpError(absWebView, wrr, wrrObject);
            } else {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedLoginRequest(com.vivo.v5.webkit.WebView view, String realm, String account, String args) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                // The realm, account and args strings are forwarded unchanged.
                mWebViewClient.onReceivedLoginRequest(absWebView, realm, account, args);
            } else {
                super.onReceivedLoginRequest(view, realm, account, args);
            }
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(com.vivo.v5.webkit.WebView view, com.vivo.v5.webkit.SslErrorHandler handler, SslError error) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                // The v5 SSL handler is wrapped in a BluetoothAccountHelper, built with a first
                // argument of 18. The SslError itself passes unchanged, because both sides use
                // android.net.http.SslError.
                BluetoothAccountHelper handlerClient = new BluetoothAccountHelper(18, handler);
                mWebViewClient.onReceivedSslError(absWebView, handlerClient, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public boolean onRenderProcessGone(com.vivo.v5.webkit.WebView view, RenderProcessGoneDetail detail) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                // The detail is wrapped in a TaggedHolder, built with a first argument of 17. The
                // ic client's boolean answer becomes the v5 return value without change.
                TaggedHolder detailClient = new TaggedHolder(17, detail);
                return mWebViewClient.onRenderProcessGone(absWebView, detailClient);
            } else {
                return super.onRenderProcessGone(view, detail);
            }
        } else {
            return super.onRenderProcessGone(view, detail);
        }
    }

    @Override
    public void onScaleChanged(com.vivo.v5.webkit.WebView view, float oldScale, float newScale) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                // The old and new scale values are forwarded unchanged.
                mWebViewClient.onScaleChanged(absWebView, oldScale, newScale);
            } else {
                super.onScaleChanged(view, oldScale, newScale);
            }
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public void onTooManyRedirects(com.vivo.v5.webkit.WebView view, Message cancelMsg, Message continueMsg) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                mWebViewClient.onTooManyRedirects(absWebView, cancelMsg, continueMsg);
            } else {
                super.onTooManyRedirects(view, cancelMsg, continueMsg);
            }
        } else {
            // As with the other callbacks, super runs only when the wrapped client is not given
            // the cancel and continue messages.
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onUnhandledKeyEvent(com.vivo.v5.webkit.WebView view, KeyEvent event) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                // Only the view is translated; the KeyEvent is the same object the v5 side passed
                // in.
                mWebViewClient.onUnhandledKeyEvent(absWebView, event);
            } else {
                super.onUnhandledKeyEvent(view, event);
            }
        } else {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(com.vivo.v5.webkit.WebView view, String url) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                // The ic client is asked first. Its response, if any, has to be turned back into
                // the v5 type before it can be returned.
                com.vivo.ic.webkit.WebResourceResponse wrr = mWebViewClient.shouldInterceptRequest(absWebView, url);
                if (wrr != null) {
                    // Copies every field of the ic response (MIME type, encoding, status, reason
                    // phrase, headers and data) into a new v5 response.
                    return new WebResourceResponse(wrr.getMimeType(), wrr.getEncoding(), wrr.getStatusCode(), wrr.getReasonPhrase(), wrr.getResponseHeaders(), wrr.getData());

                } else {
                    // A null from the ic client means it did not intercept, so the v5 base
                    // implementation decides instead.
                    return super.shouldInterceptRequest(view, url);
                }
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(com.vivo.v5.webkit.WebView view, KeyEvent event) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                // The ic client's decision is returned as-is; true means it consumed the key
                // event.
                return mWebViewClient.shouldOverrideKeyEvent(absWebView, event);
            } else {
                return super.shouldOverrideKeyEvent(view, event);
            }
        } else {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(com.vivo.v5.webkit.WebView view, String url) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(view);
            if (absWebView != null) {
                return mWebViewClient.shouldOverrideUrlLoading(absWebView, url);
            } else {
                // Unlike the other callbacks, this one never calls super. With no ic host, and
                // likewise with no client, the result is simply false.
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(com.vivo.v5.webkit.WebView webView, com.vivo.v5.webkit.WebResourceRequest request) {
        if (this.mWebViewClient != null) {
            com.vivo.ic.webkit.WebView absWebView = getAbsWebView(webView);
            if (absWebView != null) {
                // The request is wrapped through absWebResourceRequest before the ic client sees
                // it. The returned response is converted back the same way as in the URL-based
                // overload.
                com.vivo.ic.webkit.WebResourceResponse wrr = mWebViewClient.shouldInterceptRequest(absWebView, absWebResourceRequest(request));
                if (wrr != null) {
                    return new WebResourceResponse(wrr.getMimeType(), wrr.getEncoding(), wrr.getStatusCode(), wrr.getReasonPhrase(), wrr.getResponseHeaders(), wrr.getData());
                } else {
                    return super.shouldInterceptRequest(webView, request);
                }
            } else {
                return super.shouldInterceptRequest(webView, request);
            }
        } else {
            return super.shouldInterceptRequest(webView, request);
        }
    }
}
