/*
 * Cookie store contract modeled on the platform CookieManager. It covers accept flags, setting and
 * reading cookies per URL, removing session, expired or all cookies, checking for cookies, and
 * flushing.
 */
package com.vivo.v5.interfaces;

import android.webkit.ValueCallback;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface ICookieManager {

    @RandomConfig(value = 0)
    void setAcceptCookie(boolean accept);

    @RandomConfig(value = 0)
    boolean acceptCookie();

    @RandomConfig(value = 0)
    void setAcceptFileSchemeCookies(boolean accept);

    @RandomConfig(value = 0)
    void setCookie(String url, String value);

    /**
     * Same as the two-argument form, with a callback that receives a Boolean result.
     */
    @RandomConfig(value = 0)
    void setCookie(String url, String value, ValueCallback<Boolean> callback);

    @RandomConfig(value = 0)
    String getCookie(String url);

    /**
     * The privateBrowsing flag picks which cookie set is read, as it does in hasCookies(boolean).
     */
    @RandomConfig(value = 0)
    String getCookie(String url, boolean privateBrowsing);

    @RandomConfig(value = 0)
    void removeSessionCookie();

    /**
     * Callback forms of removal, alongside the older removeSessionCookie and removeAllCookie
     * without a result.
     */
    @RandomConfig(value = 0)
    void removeSessionCookies(ValueCallback<Boolean> callback);

    @RandomConfig(value = 0)
    void removeAllCookie();

    @RandomConfig(value = 0)
    void removeAllCookies(ValueCallback<Boolean> callback);

    @RandomConfig(value = 0)
    boolean hasCookies();

    @RandomConfig(value = 0)
    boolean hasCookies(boolean privateBrowsing);

    @RandomConfig(value = 0)
    void removeExpiredCookie();

    @RandomConfig(value = 0)
    void flush();

    @RandomConfig(value = 0)
    void flushCookieStore();
}
