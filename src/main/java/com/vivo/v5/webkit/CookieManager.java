/*
 * Provides a process-wide cookie manager that forwards to one static ICookieManager chosen on
 * first use. getInstance creates the single CookieManager, and its private constructor picks the
 * backing object. That object is the engine's CookieManagerAdapter obtained by reflection when
 * V5Loader.useV5() is true, otherwise a CookieManagerWrapper around the platform
 * android.webkit.CookieManager. Most methods forward to the backing object with a fallback when it
 * is null, while the third-party cookie methods go through a WebView's WebSettings instead.
 */
package com.vivo.v5.webkit;

import android.webkit.ValueCallback;

import annotation2.Keep;
import annotations.ProxyFactory;
import app.webview.CookieManagerWrapper;
import com.vivo.v5.interfaces.ICookieManager;
import reflect.Reflector2;

@Keep
public class CookieManager {
    /**
     * Created lazily by getInstance; the constructor fills sVivoCookieManager as a side effect, so
     * both statics are set together.
     */
    private static CookieManager sCookieManager;
    private static ICookieManager sVivoCookieManager;

    private CookieManager() {
        if (V5Loader.useV5()) {
            ICookieManager manager;
            if (WebViewAdapters.cookieManagerAdapter == null) {
                WebViewAdapters.cookieManagerAdapter = WebViewAdapters.loadAdapter("CookieManagerAdapter");
            }
            // Works on copy() of the shared reflector, so the method lookup happens on the copy
            // rather than on the cached adapter field.
            Reflector2 reflector = WebViewAdapters.cookieManagerAdapter.copy();
            reflector.lookupMethodQuietly("getInstance");
            // A result that is null or not an ICookieManager is wrapped in an ICookieManager
            // proxy; otherwise it is cast directly.
            Object instance = reflector.call();
            if (instance == null || !(instance instanceof ICookieManager)) {
                manager = (ICookieManager) ProxyFactory.createProxy(ICookieManager.class, instance);
            } else {
                manager = (ICookieManager) instance;
            }
            sVivoCookieManager = manager;
        } else {
            // The platform wrapper is built only once. Its static sCookieManager is set before
            // sInstance, so a non-null sInstance already has the platform manager, and later
            // constructions reuse it.
            if (CookieManagerWrapper.sInstance == null) {
                CookieManagerWrapper wrapper = new CookieManagerWrapper();
                CookieManagerWrapper.sCookieManager = android.webkit.CookieManager.getInstance();
                CookieManagerWrapper.sInstance = wrapper;
            }
            sVivoCookieManager = CookieManagerWrapper.sInstance;
        }
    }

    public static CookieManager getInstance() {
        if (sCookieManager == null) {
            sCookieManager = new CookieManager();
        }
        return sCookieManager;
    }

    /**
     * Without a backing manager, the boolean queries return false and both getCookie overloads
     * return an empty string rather than null; the void methods do nothing.
     */
    public boolean acceptCookie() {
        return sVivoCookieManager != null ? sVivoCookieManager.acceptCookie() : false;
    }

    /**
     * Third-party cookie acceptance is read from the given WebView's WebSettings, not from the
     * backing manager; a null WebView or null settings yields false.
     */
    public boolean acceptThirdPartyCookies(WebView webView) {
        synchronized (this) {
            if (webView == null) {
                return false;
            }

            WebSettings settings = webView.getSettings();
            if (settings == null) {
                return false;
            }
            return settings.getAcceptThirdPartyCookies();
        }
    }

    /**
     * Cloning is refused. CookieManager does not implement Cloneable, so super.clone() itself
     * throws CloneNotSupportedException and the method never returns normally.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        super.clone();
        throw new CloneNotSupportedException("doesn't implement Cloneable");
    }

    public void flush() {
        if (sVivoCookieManager != null) {
            sVivoCookieManager.flush();
        }
    }

    public void flushCookieStore() {
        if (sVivoCookieManager != null) {
            sVivoCookieManager.flushCookieStore();
        }
    }

    public String getCookie(String url) {
        return sVivoCookieManager != null ? sVivoCookieManager.getCookie(url) : "";
    }

    public boolean hasCookies(boolean isIncognito) {
        return sVivoCookieManager != null ? sVivoCookieManager.hasCookies(isIncognito) : false;
    }

    public boolean hasCookies() {
        return sVivoCookieManager != null ? sVivoCookieManager.hasCookies() : false;
    }


    public void removeAllCookie() {
        if (sVivoCookieManager != null) {
            sVivoCookieManager.removeAllCookie();
        }
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        if (sVivoCookieManager != null) {
            sVivoCookieManager.removeAllCookies(callback);
        }
    }

    public void removeExpiredCookie() {
        if (sVivoCookieManager != null) {
            sVivoCookieManager.removeExpiredCookie();
        }
    }

    public void removeSessionCookie() {
        if (sVivoCookieManager != null) {
            sVivoCookieManager.removeSessionCookie();
        }
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        if (sVivoCookieManager != null) {
            sVivoCookieManager.removeSessionCookies(callback);
        }
    }

    public void setAcceptCookie(boolean accept) {
        if (sVivoCookieManager != null) {
            sVivoCookieManager.setAcceptCookie(accept);
        }
    }

    public void setAcceptFileSchemeCookies(boolean accept) {
        if (sVivoCookieManager != null) {
            sVivoCookieManager.setAcceptFileSchemeCookies(accept);
        }
    }

    /**
     * Writes to the given WebView's WebSettings; a null WebView or null settings makes this a
     * no-op.
     */
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        if (webView == null)
            return;
        WebSettings settings = webView.getSettings();
        if (settings == null)
            return;
        settings.setAcceptThirdPartyCookies(accept);
    }

    public void setCookie(String url, String value) {
        if (sVivoCookieManager != null) {
            sVivoCookieManager.setCookie(url, value);
        }
    }

    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        if (sVivoCookieManager != null) {
            sVivoCookieManager.setCookie(url, value, callback);
        }
    }

    public String getCookie(String url, boolean privateBrowsing) {
        return sVivoCookieManager != null ? sVivoCookieManager.getCookie(url, privateBrowsing) : "";
    }
}
