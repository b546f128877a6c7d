/*
 * Gives HtmlWebViewClient a fixed set of empty values. Every identifier, account, token and timing
 * getter returns an empty string, and isLogin always reports that no user is logged in.
 */
package com.vivo.ic.multiwebview;

import android.content.Context;

import java.util.HashMap;

public final class DefaultHtmlWebViewClient extends HtmlWebViewClient {
    public DefaultHtmlWebViewClient(Context context, IBridge iBridge, CommonWebView commonWebView) {
        super(context, iBridge, commonWebView);
    }

    public String getImei() {
        return "";
    }

    public String getAaid() {
        return "";
    }

    public String getVaid() {
        return "";
    }

    public String getOaid() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getOpenId() {
        return "";
    }

    public String getToken() {
        return "";
    }

    public String getUfsid() {
        return "";
    }

    public String getElapsedtime() {
        return "";
    }

    public boolean isLogin() {
        return false;
    }

    /**
     * The map is never read, so the cookie value is empty whatever is passed.
     */
    public String getValueForCookies(HashMap<String, String> hashMap) {
        return "";
    }
}
