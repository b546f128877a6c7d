package com.vivo.vcodeimpl.web;

import com.vivo.v5.webkit.WebView;

/**
 * Lets the pages of a v5 core WebView report single events, like WebViewRegistrar.
 */
public class V5WebViewRegistrar {

    public void register(WebView webView) {
        if (webView != null) {
            webView.addJavascriptInterface(new WebViewRegistrar.JsBridge(), WebViewRegistrar.JS_NAME);
        }
    }
}
