/*
 * Adapts the platform WebChromeClient callbacks to an IWebChromeClient, so WebView events reach a
 * client written against the IWebView interfaces. Each override checks for a null client first,
 * then either forwards the call or does nothing, returning null or false where a value is
 * expected. Where the platform passes its own WebView, the stored WebViewAndroidAdapter is handed
 * on instead. Platform callback objects such as JsResult, QuotaUpdater and ValueCallback are
 * wrapped in interface-side adapters before forwarding. onCreateWindow also records the original
 * message on the adapter.
 */
package app.webview;

import webview.WebViewAndroidAdapter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import app.handler2.MultiTypeHolder;
import app.holder.DispatchHelper;
import app.holder.TaggedWrapper;

import com.vivo.v5.interfaces.IWebChromeClient;

public final class WebChromeClientWrapper extends WebChromeClient {

    public final IWebChromeClient client;
    public final WebViewAndroidAdapter webView;

    /**
     * Both references are fixed here. The client may be null, which turns every callback into a
     * no-op that returns default results.
     */
    public WebChromeClientWrapper(WebViewAndroidAdapter webView, IWebChromeClient client) {
        this.webView = webView;
        this.client = client;
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        IWebChromeClient client = this.client;
        return client != null ? client.getDefaultVideoPoster() : null;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        IWebChromeClient client = this.client;
        return client != null ? client.getVideoLoadingProgressView() : null;
    }

    /**
     * The platform ValueCallback reaches the client only inside a CallbackAdapter; without a
     * client, this method drops it.
     */
    @Override
    public final void getVisitedHistory(ValueCallback valueCallback) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.getVisitedHistory(new CallbackAdapter(valueCallback, 3));
        }
    }

    /**
     * The view argument is ignored in favour of the adapter, as in the other callbacks that take a
     * WebView.
     */
    @Override
    public final void onCloseWindow(final WebView view) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onCloseWindow(this.webView);
        }
    }

    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceId) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onConsoleMessage(message, lineNumber, sourceId);
        }
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
        IWebChromeClient client = this.client;
        if (client != null) {
            WebViewAndroidAdapter adapter = this.webView;
            Handler handler = adapter.mHandler;
            if (handler != null) {
                adapter.mMessage = message;
                // The cast relies on the platform placing a WebViewTransport in message.obj for
                // this callback; any other type would throw ClassCastException.
                WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) message.obj;
                WebViewTransportWrapper webViewTransportWrapper = new WebViewTransportWrapper();
                webViewTransportWrapper.transport = webViewTransport;
                return client.onCreateWindow(adapter, isDialog, isUserGesture, handler.obtainMessage(100, webViewTransportWrapper));
            }
        }
        return false;
    }

    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, new QuotaUpdaterWrapper(quotaUpdater));
        }
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onGeolocationPermissionsShowPrompt(origin, new GeolocationCallbackWrapper(callback));
        }
    }

    @Override
    public final void onHideCustomView() {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onHideCustomView();
        }
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
        IWebChromeClient client = this.client;
        if (client != null) {
            TaggedWrapper taggedWrapper = new TaggedWrapper(1, jsResult);
            return client.onJsAlert(this.webView, url, message, taggedWrapper);
        }
        return false;
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult jsResult) {
        IWebChromeClient client = this.client;
        if (client != null) {
            TaggedWrapper taggedWrapper = new TaggedWrapper(1, jsResult);
            return client.onJsBeforeUnload(this.webView, url, message, taggedWrapper);
        }
        return false;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult jsResult) {
        IWebChromeClient client = this.client;
        if (client != null) {
            TaggedWrapper taggedWrapper = new TaggedWrapper(1, jsResult);
            return client.onJsConfirm(this.webView, url, message, taggedWrapper);
        }
        return false;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        IWebChromeClient client = this.client;
        if (client != null) {
            AppHandlers appHandlers = new AppHandlers(1, false);
            appHandlers.callback = null;
            appHandlers.promptResult = jsPromptResult;
            return client.onJsPrompt(this.webView, url, message, defaultValue, appHandlers);
        }
        return false;
    }

    @Override
    public final boolean onJsTimeout() {
        IWebChromeClient client = this.client;
        return client != null ? client.onJsTimeout() : false;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onPermissionRequest(new DispatchHelper(1, permissionRequest));
        }
    }

    @Override
    public final void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onPermissionRequestCanceled(new MultiTypeHolder(1, permissionRequest));
        }
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onProgressChanged(this.webView, newProgress);
        }
    }

    /**
     * This uses QuotaUpdaterCopyWrapper, not the QuotaUpdaterWrapper used for the database quota
     * callback.
     */
    @Override
    public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onReachedMaxAppCacheSize(requiredStorage, quota, new QuotaUpdaterCopyWrapper(quotaUpdater));
        }
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap bitmap) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onReceivedIcon(this.webView, bitmap);
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onReceivedTitle(this.webView, title);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onReceivedTouchIconUrl(this.webView, url, precomposed);
        }
    }

    @Override
    public final void onRequestFocus(WebView view) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onRequestFocus(this.webView);
        }
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        IWebChromeClient client = this.client;
        if (client != null) {
            client.onShowCustomView(view, new CustomViewCallbackWrapper(customViewCallback));
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        IWebChromeClient client = this.client;
        if (client != null) {
            CallbackAdapter callbackAdapter = new CallbackAdapter(valueCallback, 4);
            FileChooserParamsWrapper fileChooserParamsWrapper = new FileChooserParamsWrapper(fileChooserParams);
            return client.onShowFileChooser(this.webView, callbackAdapter, fileChooserParamsWrapper);
        }
        return false;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        IWebChromeClient client = this.client;
        if (client != null) {
            ConsoleMessageWrapper consoleMessageWrapper = new ConsoleMessageWrapper();
            consoleMessageWrapper.consoleMessage = consoleMessage;
            return client.onConsoleMessage(consoleMessageWrapper);
        }
        return false;
    }
}
