/*
 * A Runnable that performs one of two actions for a CommonJsBridge, chosen by type. It reads the
 * bridge's context, web view and input method manager when it runs, not when it is built.
 */
package com.vivo.ic.multiwebview;

import android.app.Activity;
import android.content.Context;

public final class JsBridgeActionRunnable implements Runnable {

    // 0: press back on the hosting activity, otherwise hide the soft keyboard
    public final int type;
    public final CommonJsBridge bridge;

    public JsBridgeActionRunnable(CommonJsBridge obj, int i) {
        this.type = i;
        this.bridge = obj;
    }

    @Override
    public final void run() {
        Context context;
        switch (this.type) {
            case 0:
                CommonJsBridge commonJsBridge = this.bridge;
                context = commonJsBridge.mContext;
                // Without an Activity context there is nothing to press back on, so the run ends
                // silently.
                if (context instanceof Activity) {
                    ((Activity) commonJsBridge.mContext).onBackPressed();
                    return;
                }
                return;
            default:
                CommonJsBridge commonJsBridge2 = this.bridge;
                // The web view's window token picks which window's keyboard to hide; flag 0 adds
                // no extra conditions.
                commonJsBridge2.mInputMethodManager.hideSoftInputFromWindow(commonJsBridge2.mWebView.getWindowToken(), 0);
                return;
        }
    }
}
