package com.vivo.ic.multiwebview;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the JavaScript bridges a page calls into. Subclasses answer login, share and full-screen
 * requests; the context, keyboard manager and web view are what the bridge's actions work on.
 */
public abstract class CommonJsBridge {
    public Context mContext;
    public InputMethodManager mInputMethodManager;
    public View mWebView;

    public CommonJsBridge() {
    }

    public abstract void login(String data, String response);

    public abstract void share(String data, String response);

    /**
     * The page asks to enter or leave full screen. The base bridge leaves the window as it is;
     * bridges whose host can go full screen override this.
     */
    public void webViewFull(String data, String response) {
    }
}
