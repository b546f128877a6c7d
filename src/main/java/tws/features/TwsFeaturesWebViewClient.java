/*
 * A web view client for the features page. It builds the JS bridge with the Bluetooth address of
 * the current device, and after the base handling it turns SSL errors and load errors into the
 * activity's error state and error text. For request-based errors only main-frame failures count,
 * so failed sub-resources are just logged. ReloadClickListener clears the error flag again.
 */
package tws.features;

import android.net.http.SslError;

import com.vivo.ic.multiwebview.CommonJsBridge;
import com.vivo.ic.multiwebview.CommonWebView;
import com.vivo.ic.multiwebview.IBridge;
import com.vivo.ic.webkit.SslErrorHandler;
import com.vivo.ic.webkit.WebResourceError;
import com.vivo.ic.webkit.WebResourceRequest;
import com.vivo.ic.webkit.WebView;
import com.vivo.tws.feature.TwsFeatureJsBridge;
import com.vivo.tws.feature.TwsFeaturesWebActivity;

import app.skill.CyroTiaProvider;
import logutil.TwsLogUtils;
import webview.BaseWebViewClient;

public final class TwsFeaturesWebViewClient extends BaseWebViewClient {
    public final TwsFeaturesWebActivity activity;

    public TwsFeaturesWebViewClient(TwsFeaturesWebActivity activity, TwsFeaturesWebActivity context, IBridge bridge, CommonWebView webView, CyroTiaProvider provider) {
        super(context, bridge, webView, provider);
        this.activity = activity;
    }

    @Override // webview.BaseWebViewClient
    public final CommonJsBridge buildJsInterface() {
        String address;
        // With no device, the bridge gets an empty address instead of failing.
        if (this.activity.getBluetoothDevice() != null) {
            address = this.activity.getBluetoothDevice().getAddress();
        } else {
            TwsLogUtils.logError("TwsFeaturesWebActivity", "buildJsInterface  mDevice : null");
            address = "";
        }
        return new TwsFeatureJsBridge(this.activity, address);
    }

    @Override // webview.BaseWebViewClient
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // The base class handles the SSL error first; this override then only records the error
        // state and shows the error text.
        super.onReceivedSslError(webView, handler, error);
        TwsLogUtils.logError("TwsFeaturesWebActivity", "onReceivedSslError");
        this.activity.isError = true;
        TwsFeaturesWebActivity.showErrorText(this.activity);
    }

    @Override // webview.BaseWebViewClient
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        TwsLogUtils.logError("TwsFeaturesWebActivity", "onReceivedError2");
        this.activity.isError = true;
        TwsFeaturesWebActivity.showErrorText(this.activity);
    }

    @Override // webview.BaseWebViewClient
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        TwsLogUtils.logError("TwsFeaturesWebActivity", "onReceivedError, error: " + error.getErrorCode() + " ,isForMainFrame: " + request.isForMainFrame());
        // A failed image or script on the page does not mark the whole page as failed.
        if (request.isForMainFrame()) {
            this.activity.isError = true;
            TwsFeaturesWebActivity.showErrorText(this.activity);
        }
    }
}
