/*
 * A CommonJsBridge whose login, share and full-screen handling is picked by the type fixed at
 * construction. Type 0 only logs that login and share are not implemented. Type 1 handles
 * webViewFull itself, and every other type hands webViewFull to the base bridge.
 */
package com.vivo.ic.multiwebview;

import android.app.Activity;
import android.text.TextUtils;

import logutil.TwsLogUtils;

public final class FullScreenJsBridge extends CommonJsBridge {

    public final int type;

    public FullScreenJsBridge(int type) {
        super();
        this.type = type;
    }

    private final void doNothing(String s, String s1) {}

    private final void ignore(String s, String s1) {}

    @Override
    public void login(String tag, String param) {
        // Any type other than 0 makes this a silent no-op, and share behaves the same way.
        switch (type) {
            case 0:
                LogUtils.e("HtmlWebViewClient", "login not impl");
                break;
        }

    }

    @Override
    public void share(String tag, String param) {
        switch (type) {
            case 0:
                LogUtils.e("HtmlWebViewClient", "share not impl");
                break;
        }
    }

    @Override
    public void webViewFull(String paramStr, String tag) {
        switch (this.type) {
            case 1:
                TwsLogUtils.logInfo("CrashHandleWebViewClient", "webViewFull " + "data == " + paramStr);
                // A null or empty paramStr, or a context that is not an Activity, returns with no
                // action. Beyond being non-empty, paramStr's content is not read.
                if (!TextUtils.isEmpty(paramStr)) {
                    Object obj = this.mContext;
                    if (obj instanceof Activity) {
                        HtmlWebChromeClient.fullScreen((Activity) obj, false, null);
                        return;
                    }
                    return;
                }
                return;
            default:
                super.webViewFull(paramStr, tag);
                return;
        }
    }

}
