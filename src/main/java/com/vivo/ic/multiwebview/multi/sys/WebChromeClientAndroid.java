/*
 * Bridges platform WebChromeClient callbacks to a com.vivo.ic.webkit.WebChromeClient held in
 * mWebChromeClient. Each override forwards to that client when it is set and otherwise runs the
 * platform default in super. Callbacks that carry a platform WebView first map it to the enclosing
 * ic WebView through getAbsWebView, and fall back to super if the platform view is not directly
 * parented by one. Console messages, JS results, permission requests, geolocation and custom-view
 * callbacks and file-chooser parameters are converted or wrapped before being handed over, and
 * return values come back unchanged.
 */
package com.vivo.ic.multiwebview.multi.sys;

import alert.BluetoothAccountHelper;

import editlayout.MultiDelegate;

import app.delegate.DelegateWrapper;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.vivo.ic.webkit.WebView;

public class WebChromeClientAndroid extends WebChromeClient {
    /**
     * Assigned in the constructor; when it is null, every callback takes the platform default
     * path.
     */
    com.vivo.ic.webkit.WebChromeClient mWebChromeClient;

    public WebChromeClientAndroid(com.vivo.ic.webkit.WebChromeClient webChromeClient) {
        this.mWebChromeClient = webChromeClient ;
    }

    /**
     * Returns the ic WebView only when it is the direct parent of the platform view. Any other
     * parent, or no parent at all, yields null, which callers treat as a reason to fall back to
     * super.
     */
    private WebView getAbsWebView(android.webkit.WebView webView) {
        ViewParent v = webView.getParent();
        if (v instanceof WebView) {
            return (WebView) v;
        }
        return null;
    }

    /**
     * Like the other getters that take no view, this returns the client's value as is.
     */
    public Bitmap getDefaultVideoPoster() {
        if (mWebChromeClient != null) {
            return mWebChromeClient.getDefaultVideoPoster();
        }

        return super.getDefaultVideoPoster();
    }

    public View getVideoLoadingProgressView() {
        if (mWebChromeClient != null) {
            return mWebChromeClient.getVideoLoadingProgressView();
        }

        return super.getVideoLoadingProgressView();
    }

    /**
     * The history callback is passed through unwrapped, unlike most other callback types here.
     */
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        if (mWebChromeClient != null) {
            mWebChromeClient.getVisitedHistory(valueCallback);
        } else {
            super.getVisitedHistory(valueCallback);
        }
    }

    public void onCloseWindow(android.webkit.WebView webView) {
        if (mWebChromeClient != null) {
            // The ic client is called only with an ic view. If the lookup fails, the platform
            // default still runs instead of the callback being dropped.
            WebView wv = getAbsWebView(webView);
            if (wv != null) {
                mWebChromeClient.onCloseWindow(wv);
                return;
            }
        }
        super.onCloseWindow(webView);
    }

    /**
     * This three-argument form passes its strings straight through, without building a
     * ConsoleMessage.
     */
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onConsoleMessage(message, lineNumber, sourceID);
        } else {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    /**
     * Rebuilds the platform message as an ic ConsoleMessage from its text, source id, line number
     * and level, and returns the ic client's answer as the handled flag.
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (mWebChromeClient != null) {
            String message = consoleMessage.message();
            String sourceId = consoleMessage.sourceId();
            int lineNumber = consoleMessage.lineNumber();
            com.vivo.ic.webkit.ConsoleMessage.MessageLevel messageLevel;

            // Levels are mapped by name. LOG, and any level not listed, falls to the default
            // branch and becomes LOG.
            switch (consoleMessage.messageLevel()) {
                case DEBUG:
                    messageLevel = com.vivo.ic.webkit.ConsoleMessage.MessageLevel.DEBUG;
                    break;
                case ERROR:
                    messageLevel = com.vivo.ic.webkit.ConsoleMessage.MessageLevel.ERROR;
                    break;
                case TIP:
                    messageLevel = com.vivo.ic.webkit.ConsoleMessage.MessageLevel.TIP;
                    break;
                case WARNING:
                    messageLevel = com.vivo.ic.webkit.ConsoleMessage.MessageLevel.WARNING;
                    break;
                case LOG:
                default:
                    messageLevel = com.vivo.ic.webkit.ConsoleMessage.MessageLevel.LOG;
                    break;
            }
            com.vivo.ic.webkit.ConsoleMessage openConsoleMessage = new com.vivo.ic.webkit.ConsoleMessage(message, sourceId, lineNumber, messageLevel);
            return mWebChromeClient.onConsoleMessage(openConsoleMessage);
        } else {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    public boolean onCreateWindow(android.webkit.WebView webView, boolean isDialog,
                                  boolean isUserGesture, android.os.Message resultMsg) {
        if (mWebChromeClient != null) {
            WebView wv = getAbsWebView(webView);
            if (wv != null) {
                return mWebChromeClient.onCreateWindow(wv, isDialog, isUserGesture, resultMsg);
            }
        }

        // Also reached when a client is set but the view has no ic WebView parent; the platform
        // default result is then returned.
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    public void onGeolocationPermissionsHidePrompt() {
        if (mWebChromeClient != null) {
            mWebChromeClient.onGeolocationPermissionsHidePrompt();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        if (mWebChromeClient != null) {
            // The platform geolocation callback is wrapped in an adapter before being handed to
            // the ic client.
            mWebChromeClient.onGeolocationPermissionsShowPrompt(origin, new GeolocationCallbackAdapter(callback));
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    public void onHideCustomView() {
        if (mWebChromeClient != null) {
            mWebChromeClient.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    public boolean onJsAlert(android.webkit.WebView webView, String url, String message,
                             android.webkit.JsResult result) {
        if (mWebChromeClient != null) {
            WebView wv = getAbsWebView(webView);
            if (wv != null) {
                // The platform JsResult is handed over inside a TypedHolder built with 19;
                // onJsBeforeUnload and onJsConfirm build the same holder.
                app.core.TypedHolder delegate =
                        new app.core.TypedHolder(19, result);
                return mWebChromeClient.onJsAlert(wv, url, message, delegate);
            }
        }

        return super.onJsAlert(webView, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(android.webkit.WebView webView, String url, String msg, android.webkit.JsResult result) {
        if (mWebChromeClient != null) {
            WebView wv = getAbsWebView(webView);
            if (wv != null) {
                app.core.TypedHolder holder =
                        new app.core.TypedHolder(19, result);
                return mWebChromeClient.onJsBeforeUnload(wv, url, msg, holder);
            }
        }

        return super.onJsBeforeUnload(webView, url, msg, result);
    }

    public boolean onJsConfirm(android.webkit.WebView webView, String url,
                               String message, android.webkit.JsResult result) {
        if (mWebChromeClient != null) {
            WebView wv = getAbsWebView(webView);
            if (wv != null) {
                app.core.TypedHolder delegateWrapper =
                        new app.core.TypedHolder(19, result);
                return mWebChromeClient.onJsConfirm(wv, url, message, delegateWrapper);
            }
        }

        return super.onJsConfirm(webView, url, message, result);
    }

    public boolean onJsPrompt(android.webkit.WebView webView, String url, String message,
                              String defaultValue, android.webkit.JsPromptResult result) {
        if (mWebChromeClient != null) {
            WebView wv = getAbsWebView(webView);
            if (wv != null) {
                // Prompts use a MultiDelegate, also built with 19, instead of the TypedHolder used
                // by the other JS dialogs, and it wraps the JsPromptResult.
                MultiDelegate mMultiDelegate =
                        new MultiDelegate(19, result);
                return mWebChromeClient.onJsPrompt(wv, url, message, defaultValue, mMultiDelegate);
            }
        }

        return super.onJsPrompt(webView, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsTimeout() {
        if (mWebChromeClient != null) {
            // Takes no view, so it is forwarded whenever a client is set, with no parent lookup.
            return mWebChromeClient.onJsTimeout();
        }

        return super.onJsTimeout();
    }

    public void onPermissionRequest(android.webkit.PermissionRequest request) {
        if (mWebChromeClient != null) {
            // Permission requests carry no view, so they are forwarded without a parent check; the
            // request goes in a BluetoothAccountHelper built with 19.
            BluetoothAccountHelper helper =
                    new BluetoothAccountHelper(19, request);
            mWebChromeClient.onPermissionRequest(helper);
        } else {
            super.onPermissionRequest(request);
        }
    }

    public void onPermissionRequestCanceled(android.webkit.PermissionRequest request) {
        if (mWebChromeClient != null) {
            // Cancellation uses a different holder type, TypedDelegate, built with 20 rather than
            // 19.
            app.database.schema.TypedDelegate delegate =
                    new app.database.schema.TypedDelegate(20, request);
            mWebChromeClient.onPermissionRequestCanceled(delegate);
        } else {
            super.onPermissionRequestCanceled(request);
        }
    }

    /**
     * Progress, icon, title, touch-icon and focus callbacks all follow the same pattern: forward
     * with the ic view and return, or fall through to super.
     */
    public void onProgressChanged(android.webkit.WebView webView, int newProgress) {
        if (mWebChromeClient != null) {
            WebView wv = getAbsWebView(webView);
            if (wv != null) {
                mWebChromeClient.onProgressChanged(wv, newProgress);
                return;
            }
        }

        super.onProgressChanged(webView, newProgress);
    }

    public void onReceivedIcon(android.webkit.WebView webView, Bitmap icon) {
        if (mWebChromeClient != null) {
            WebView wv = getAbsWebView(webView);
            if (wv != null) {
                mWebChromeClient.onReceivedIcon(wv, icon);
                return;
            }
        }

        super.onReceivedIcon(webView, icon);
    }

    public void onReceivedTitle(android.webkit.WebView webView, String title) {
        if (mWebChromeClient != null) {
            WebView wv = getAbsWebView(webView);
            if (wv != null) {
                mWebChromeClient.onReceivedTitle(wv, title);
                return;
            }
        }

        super.onReceivedTitle(webView, title);
    }

    public void onReceivedTouchIconUrl(android.webkit.WebView webView, String url,
                                       boolean precomposed) {
        if (mWebChromeClient != null) {
            WebView wv = getAbsWebView(webView);
            if (wv != null) {
                mWebChromeClient.onReceivedTouchIconUrl(wv, url, precomposed);
                return;
            }
        }

        super.onReceivedTouchIconUrl(webView, url, precomposed);
    }

    public void onRequestFocus(android.webkit.WebView webView) {
        if (mWebChromeClient != null) {
            WebView wv = getAbsWebView(webView);
            if (wv != null) {
                mWebChromeClient.onRequestFocus(wv);
                return;
            }
        }

        super.onRequestFocus(webView);
    }

    public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
        if (mWebChromeClient != null) {
            // The three-argument variant below wraps its callback in CustomViewCallbackDelegate
            // instead of this CustomViewCallbackAdapter.
            mWebChromeClient.onShowCustomView(view, new CustomViewCallbackAdapter(callback));
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    public void onShowCustomView(View view, int requestedOrientation, android.webkit.WebChromeClient.CustomViewCallback callback) {
        if (mWebChromeClient != null) {
            mWebChromeClient.onShowCustomView(view, requestedOrientation, new CustomViewCallbackDelegate(callback));
        } else {
            super.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    public boolean onShowFileChooser(android.webkit.WebView webView,
                                     ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (mWebChromeClient != null) {
            WebView wv = getAbsWebView(webView);
            if (wv != null) {
                FileChooserParamsAdapter wrappedParams = new FileChooserParamsAdapter(fileChooserParams);
                // Only the chooser parameters are wrapped. The platform filePathCallback goes
                // through unchanged, and the ic client's return value is passed back to the
                // platform as is.
                return mWebChromeClient.onShowFileChooser(wv, filePathCallback, wrappedParams);
            }
        }

        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
