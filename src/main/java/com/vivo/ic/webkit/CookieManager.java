/*
 * Routes every cookie operation to one of two engines, deciding afresh on each call: when
 * WebChecker.isSingularityEnabled() is true the work goes to com.vivo.v5.webkit.CookieManager,
 * otherwise to android.webkit.CookieManager. The class keeps no cookie state of its own; its only
 * field is the shared instance handed out by getInstance(). The two file-scheme methods are
 * static, while the rest are instance methods that fetch the chosen engine's manager on each call
 * and pass arguments and callbacks through unchanged. The third-party methods first unwrap the
 * engine view from the project's WebView and act only when that view matches the engine in use.
 */
package com.vivo.ic.webkit;

import android.view.View;
import android.webkit.ValueCallback;

import com.vivo.ic.multiwebview.multi.WebChecker;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class CookieManager {

    /**
     * Created eagerly when the class loads; with the private constructor below, this stays the one
     * instance for the whole process.
     */
    private static final CookieManager sInstance = new CookieManager();

    private CookieManager() {}

    /**
     * Returns false whenever the v5 path is selected, without asking the v5 engine. Only the
     * platform path reports a real setting, and it fetches the platform instance, discarding the
     * result, before running the static query.
     */
    public static boolean allowFileSchemeCookies() {
        if (WebChecker.isSingularityEnabled()) {
            return false;
        } else {
            android.webkit.CookieManager.getInstance();
            return android.webkit.CookieManager.allowFileSchemeCookies();
        }
    }

    public static CookieManager getInstance() {
        return sInstance;
    }

    public static void setAcceptFileSchemeCookies(boolean accept) {
        if (WebChecker.isSingularityEnabled()) {
            // Prefer a static setAcceptFileSchemeCookies on the v5 CookieManager when one is present
            if (WebChecker.isCompiled()) {
                // The lookup below succeeds only if the v5 class itself declares this method with
                // a single boolean parameter; otherwise NoSuchMethodException is caught and
                // control falls through to the instance call.
                try {
                    Class[] parameterTypes = new Class[]{boolean.class};
                    Method method = com.vivo.v5.webkit.CookieManager.class.getDeclaredMethod("setAcceptFileSchemeCookies", parameterTypes);
                    int modifiers = method.getModifiers();
                    // Invoke with a null receiver only when the method is static, because a null
                    // target on an instance method would throw; the return then skips the instance
                    // call, so the setting is applied once.
                    if ((modifiers & Modifier.STATIC) == Modifier.STATIC) {
                        method.invoke(null, accept);
                        return;
                    }
                } catch (Exception e) {
                    // Any reflection failure is printed and otherwise ignored, leaving the
                    // instance call below as the fallback.
                    e.printStackTrace();
                }
            }

            // Reached when isCompiled() is false, when the method is missing or not static, or
            // when the reflective call threw.
            com.vivo.v5.webkit.CookieManager.getInstance().setAcceptFileSchemeCookies(accept);

        } else {
            // As in allowFileSchemeCookies, the platform instance is fetched and discarded before
            // the static setter runs.
            android.webkit.CookieManager.getInstance();
            android.webkit.CookieManager.setAcceptFileSchemeCookies(accept);
        }
    }

    public boolean acceptCookie() {
        if (WebChecker.isSingularityEnabled()) {
            return com.vivo.v5.webkit.CookieManager.getInstance().acceptCookie();

        } else {
            return android.webkit.CookieManager.getInstance().acceptCookie();
        }
    }

    public boolean acceptThirdPartyCookies(WebView webview) {
        // The wrapper must be non-null, because getWebView() is called on it before any check; the
        // view it returns may be null or of either engine's type.
        View webView = webview.getWebView();
        if (WebChecker.isSingularityEnabled()) {
            // A view that is null or that belongs to the other engine yields false instead of a
            // query. For example, a platform WebView while v5 is selected returns false.
            if (webView != null && webView instanceof com.vivo.v5.webkit.WebView) {
                com.vivo.v5.webkit.WebView webV5 = (com.vivo.v5.webkit.WebView) webView;
                return com.vivo.v5.webkit.CookieManager.getInstance().acceptThirdPartyCookies(webV5);
            } else {
                return false;
            }

        } else {
            if (webView != null && webView instanceof android.webkit.WebView) {
                return android.webkit.CookieManager.getInstance().acceptThirdPartyCookies((android.webkit.WebView) webView);
            } else {
                return false;
            }
        }
    }


    /**
     * Always throws, so the shared instance cannot be duplicated through clone().
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("doesn't implement Cloneable");
    }

    public void flush() {
        if (WebChecker.isSingularityEnabled()) {
            com.vivo.v5.webkit.CookieManager.getInstance().flush();
        } else {
            android.webkit.CookieManager.getInstance().flush();
        }
    }

    /**
     * The selected engine's value for the URL is returned unchanged, with no filtering or
     * defaulting here.
     */
    public String getCookie(String url) {
        if (WebChecker.isSingularityEnabled()) {
            return com.vivo.v5.webkit.CookieManager.getInstance().getCookie(url);

        } else {
            return android.webkit.CookieManager.getInstance().getCookie(url);
        }
    }

    public boolean hasCookies() {
        if (WebChecker.isSingularityEnabled()) {
            return com.vivo.v5.webkit.CookieManager.getInstance().hasCookies();

        } else {
            return android.webkit.CookieManager.getInstance().hasCookies();
        }
    }

    /**
     * The no-argument removal forms give no result. The callback forms below pass the
     * ValueCallback to the selected engine, which delivers its Boolean result through it.
     */
    public void removeAllCookie() {
        if (WebChecker.isSingularityEnabled()) {
            com.vivo.v5.webkit.CookieManager.getInstance().removeAllCookie();

        } else {
            android.webkit.CookieManager.getInstance().removeAllCookie();
        }
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        if (WebChecker.isSingularityEnabled()) {
            com.vivo.v5.webkit.CookieManager.getInstance().removeAllCookies(callback);

        } else {
            android.webkit.CookieManager.getInstance().removeAllCookies(callback);
        }
    }

    public void removeExpiredCookie() {
        if (WebChecker.isSingularityEnabled()) {
            com.vivo.v5.webkit.CookieManager.getInstance().removeExpiredCookie();

        } else {
            android.webkit.CookieManager.getInstance().removeExpiredCookie();
        }
    }

    public void removeSessionCookie() {
        if (WebChecker.isSingularityEnabled()) {
            com.vivo.v5.webkit.CookieManager.getInstance().removeSessionCookie();

        } else {
            android.webkit.CookieManager.getInstance().removeSessionCookie();
        }
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        if (WebChecker.isSingularityEnabled()) {
            com.vivo.v5.webkit.CookieManager.getInstance().removeSessionCookies(callback);

        } else {
            android.webkit.CookieManager.getInstance().removeSessionCookies(callback);
        }
    }

    public void setAcceptCookie(boolean accept) {
        if (WebChecker.isSingularityEnabled()) {
            com.vivo.v5.webkit.CookieManager.getInstance().setAcceptCookie(accept);

        } else {
            android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
        }
    }

    public void setAcceptThirdPartyCookies(WebView webview, boolean accept) {
        View webView = webview.getWebView();
        if (WebChecker.isSingularityEnabled()) {
            // Unlike acceptThirdPartyCookies, a null or mismatched view makes this a silent no-op,
            // and nothing signals that the setting was not applied.
            if (webView != null && webView instanceof com.vivo.v5.webkit.WebView) {
                com.vivo.v5.webkit.WebView webV5 = (com.vivo.v5.webkit.WebView) webView;
                com.vivo.v5.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webV5, accept);
            }

        } else {
            if (webView != null && webView instanceof android.webkit.WebView) {
                android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies((android.webkit.WebView) webView, accept);
            }
        }
    }

    public void setCookie(String url, String value) {
        if (WebChecker.isSingularityEnabled()) {
            com.vivo.v5.webkit.CookieManager.getInstance().setCookie(url, value);

        } else {
            android.webkit.CookieManager.getInstance().setCookie(url, value);
        }
    }

    /**
     * The callback is not wrapped, so it receives the selected engine's result directly.
     */
    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        if (WebChecker.isSingularityEnabled()) {
            com.vivo.v5.webkit.CookieManager.getInstance().setCookie(url, value, callback);

        } else {
            android.webkit.CookieManager.getInstance().setCookie(url, value, callback);
        }
    }
}
