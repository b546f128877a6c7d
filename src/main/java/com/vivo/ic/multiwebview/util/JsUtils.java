package com.vivo.ic.multiwebview.util;

import com.vivo.ic.multiwebview.CommonWebView;

/**
 * Runs script text on a web view.
 */
public final class JsUtils {

    private JsUtils() {
    }

    /**
     * Runs the script on the web view's page; a null web view or empty script does nothing. Call on
     * the main thread.
     */
    public static void executeJavaScript(String script, CommonWebView webView) {
        if (webView == null || script == null || script.length() == 0) {
            return;
        }
        webView.evaluateJavascript(script, null);
    }
}
