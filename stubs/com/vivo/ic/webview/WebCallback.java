// Stand-in for the vendor web view SDK's page callback (SDK not in the tree, not on Maven Central).
package com.vivo.ic.webview;

import android.webkit.WebView;

/** Told of the page loads and title changes of a CommonWebView. */
public interface WebCallback {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void onProgressChanged(int progress);

    /** True when the app handles the url itself and the page must not load it. */
    boolean shouldHandleUrl(String url);

    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onReceivedError(String description);

    void onReceivedTitle(String title);

    void onLoadBegin();

    void onLoadEnd();
}
