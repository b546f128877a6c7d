/*
 * A Runnable that runs its stored script in a CommonWebView through JsUtils.executeJavaScript.
 */
package com.vivo.ic.multiwebview;

import com.vivo.ic.multiwebview.util.JsUtils;

public final class JsExecuteRunnable implements Runnable {

    public final CommonWebView webView;
    public final int type;
    public final String script;

    public JsExecuteRunnable(CommonWebView commonWebView, String str, int i) {
        this.type = i;
        this.webView = commonWebView;
        this.script = str;
    }

    @Override
    public final void run() {
        // Both branches make the same call, so the type does not change what runs.
        switch (this.type) {
            case 0:
                JsUtils.executeJavaScript(this.script, this.webView);
                return;
            default:
                JsUtils.executeJavaScript(this.script, this.webView);
                return;
        }
    }
}
