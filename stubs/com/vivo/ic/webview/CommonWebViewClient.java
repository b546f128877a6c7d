// Stand-in for the vendor web view SDK's web view client (SDK not in the tree, not on Maven
// Central): forwards page events to the CommonWebView's WebCallback and exposes a JavaScript bridge
// whose calls go to the WebJsCallback that createJsCallback makes.
package com.vivo.ic.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CommonWebViewClient extends WebViewClient {
    /** Name the bridge object has in the page's JavaScript. */
    public static final String JS_BRIDGE_NAME = "AppWebClient";

    protected final Context mContext;
    protected final CommonWebView mWebView;
    private WebJsCallback jsCallback;

    /** The bridge is added to bridgeView; page events are reported to webView's WebCallback. */
    public CommonWebViewClient(Context context, WebView bridgeView, CommonWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
        if (bridgeView != null) {
            bridgeView.addJavascriptInterface(new JsBridge(), JS_BRIDGE_NAME);
        }
    }

    /** The handler of the page's bridge calls; null ignores them. */
    protected WebJsCallback createJsCallback() {
        return null;
    }

    private WebJsCallback jsCallback() {
        if (jsCallback == null) {
            jsCallback = createJsCallback();
        }
        return jsCallback;
    }

    private WebCallback webCallback() {
        return mWebView == null ? null : mWebView.getWebCallBack();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebCallback callback = webCallback();
        if (callback != null) {
            callback.onLoadBegin();
            callback.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebCallback callback = webCallback();
        if (callback != null) {
            callback.onPageFinished(url);
            callback.onLoadEnd();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebCallback callback = webCallback();
        if (callback == null) {
            return false;
        }
        return callback.shouldHandleUrl(url) || callback.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebCallback callback = webCallback();
        // Failed sub-resources (images, scripts) leave the page usable; only the page itself counts.
        if (callback != null && request.isForMainFrame()) {
            callback.onReceivedError(String.valueOf(error.getDescription()));
        }
    }

    /** Bridge calls arrive on a background thread and are handled on the main thread. */
    private final class JsBridge {
        @JavascriptInterface
        public void login(String data, String step) {
            post(() -> {
                WebJsCallback callback = jsCallback();
                if (callback != null) {
                    callback.login(data, step);
                }
            });
        }

        @JavascriptInterface
        public void share(String data, String step) {
            post(() -> {
                WebJsCallback callback = jsCallback();
                if (callback != null) {
                    callback.share(data, step);
                }
            });
        }

        @JavascriptInterface
        public void webViewFull(String data, String step) {
            post(() -> {
                WebJsCallback callback = jsCallback();
                if (callback != null) {
                    callback.webViewFull(data, step);
                }
            });
        }

        private void post(Runnable action) {
            if (mWebView != null) {
                mWebView.post(action);
            }
        }
    }
}
