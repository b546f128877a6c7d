/*
 * Adapts the platform CookieManager to ICookieManager by forwarding each call one to one to the
 * static sCookieManager, so all wrappers share one store. sCookieManager has to be assigned before
 * use, because every instance method except setAcceptFileSchemeCookies dereferences it.
 */
package app.webview;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.vivo.v5.interfaces.ICookieManager;

/**
 * The platform cookie store behind ICookieManager, used when the web core is absent. Every call goes
 * to sCookieManager; the private-browsing forms read the one platform store, which keeps no
 * separate private cookies.
 */
public final class CookieManagerWrapper implements ICookieManager {
    /**
     * Left null, any forwarding method here throws NullPointerException instead of reaching the
     * platform store.
     */
    public static CookieManager sCookieManager;
    public static CookieManagerWrapper sInstance;

    @Override
    public final void setAcceptCookie(boolean accept) {
        sCookieManager.setAcceptCookie(accept);
    }

    @Override
    public final boolean acceptCookie() {
        return sCookieManager.acceptCookie();
    }

    @Override
    public final void setAcceptFileSchemeCookies(boolean accept) {
        // Uses the static platform method rather than sCookieManager, so it also works before the
        // store is assigned.
        CookieManager.setAcceptFileSchemeCookies(accept);
    }

    @Override
    public final void setCookie(String url, String value) {
        sCookieManager.setCookie(url, value);
    }

    @Override
    public final void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        // The platform reports to callback whether the cookie was stored.
        sCookieManager.setCookie(url, value, callback);
    }

    @Override
    public final String getCookie(String url) {
        return sCookieManager.getCookie(url);
    }

    @Override
    public final String getCookie(String url, boolean privateBrowsing) {
        return sCookieManager.getCookie(url);
    }

    @Override
    public final void removeSessionCookie() {
        sCookieManager.removeSessionCookie();
    }

    @Override
    public final void removeSessionCookies(ValueCallback<Boolean> callback) {
        // The platform tells callback whether any session cookies were removed.
        sCookieManager.removeSessionCookies(callback);
    }

    @Override
    public final void removeAllCookie() {
        sCookieManager.removeAllCookie();
    }

    @Override
    public final void removeAllCookies(ValueCallback<Boolean> callback) {
        sCookieManager.removeAllCookies(callback);
    }

    @Override
    public final boolean hasCookies() {
        return sCookieManager.hasCookies();
    }

    @Override
    public final boolean hasCookies(boolean privateBrowsing) {
        return sCookieManager.hasCookies();
    }

    @Override
    public final void removeExpiredCookie() {
        sCookieManager.removeExpiredCookie();
    }

    @Override
    public final void flush() {
        sCookieManager.flush();
    }

    @Override
    public final void flushCookieStore() {
        // Runs the same platform flush as flush(), so both names write pending cookies to storage
        // alike.
        sCookieManager.flush();
    }
}
