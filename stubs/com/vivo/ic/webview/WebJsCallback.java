// Stand-in for the vendor web view SDK's JavaScript bridge callback (SDK not in the tree, not on
// Maven Central).
package com.vivo.ic.webview;

/** The calls a page makes through the JavaScript bridge of a CommonWebViewClient. */
public interface WebJsCallback {
    void login(String data, String step);

    void share(String data, String step);

    void webViewFull(String data, String step);
}
