/*
 * Exposes one form and credential database and picks its backend the same way as the icon
 * database. With V5 active it uses a reflected WebViewDatabaseAdapter.getInstance(Context);
 * otherwise a shared WebViewDatabaseHolder wraps android.webkit.WebViewDatabase. The backend lives
 * in a static field. When it is null, the clear methods do nothing and the has-queries return
 * false.
 */
package com.vivo.v5.webkit;

import app.webview.WebViewDatabaseHolder;

import android.content.Context;

import com.vivo.v5.interfaces.IWebViewDatabase;

import annotations.ProxyFactory;
import annotation2.Keep;
import reflect.Reflector2;

@Keep
public class WebViewDatabase {
    private static IWebViewDatabase sVivoWebViewDatabase;
    private static WebViewDatabase sWebViewDatabase;

    private WebViewDatabase(Context context) {
        // Read once here, so the engine must be loaded before the first getInstance call for the
        // V5 backend to be chosen.
        boolean useV5 = V5Loader.useV5();
        if (useV5) {
            Reflector2 reflector;
            if (WebViewAdapters.webViewDatabaseAdapter == null) {
                WebViewAdapters.webViewDatabaseAdapter = WebViewAdapters.loadAdapter(
                        "WebViewDatabaseAdapter");
            }
            reflector = WebViewAdapters.webViewDatabaseAdapter;
            // Looks up the one-argument getInstance and passes the caller's context to it.
            reflector.lookupMethodQuietly("getInstance", Context.class);
            Object obj = reflector.call(context);
            if (obj != null && obj instanceof IWebViewDatabase) {
                sVivoWebViewDatabase = (IWebViewDatabase) obj;
            } else {
                // A result that is not an IWebViewDatabase is wrapped in a ProxyFactory proxy of
                // that interface.
                sVivoWebViewDatabase = (IWebViewDatabase) ProxyFactory.createProxy(IWebViewDatabase.class, obj);
            }
        } else {
            // The holder and platform database are created once and reused by later constructions.
            if (WebViewDatabaseHolder.instance == null) {
                WebViewDatabaseHolder client = new WebViewDatabaseHolder();
                WebViewDatabaseHolder.platformDatabase = android.webkit.WebViewDatabase.getInstance(context);
                WebViewDatabaseHolder.instance = client;
            }
            sVivoWebViewDatabase = WebViewDatabaseHolder.instance;
        }
    }

    // 单例获取实例对象
    public static WebViewDatabase getInstance(Context context) {
        // Only the first call uses the context; later calls return the cached instance whatever
        // context they pass.
        if (sWebViewDatabase == null) {
            sWebViewDatabase = new WebViewDatabase(context);
        }
        return sWebViewDatabase;
    }

    // 清除表单数据。
    public void clearFormData() {
        if (null != sVivoWebViewDatabase) {
            sVivoWebViewDatabase.clearFormData();
        }
    }

    // 清除所有存储的HTTP身份验证密码。
    public void clearHttpAuthUsernamePassword() {
        if (null != sVivoWebViewDatabase) {
            sVivoWebViewDatabase.clearHttpAuthUsernamePassword();
        }
    }

    // 清除所有存储的用户名和密码。
    public void clearUsernamePassword() {
        if (null != sVivoWebViewDatabase) {
            sVivoWebViewDatabase.clearUsernamePassword();
        }
    }

    // 检查是否存在自动填写表单数据。
    public boolean hasFormData() {
        if (null != sVivoWebViewDatabase) {
            // With no backend this returns false, so callers cannot tell a missing backend from no
            // saved data.
            return sVivoWebViewDatabase.hasFormData();
        } else {
            return false;
        }
    }

    // 检查是否已经保存了HTTP身份验证密码.
    public boolean hasHttpAuthUsernamePassword() {
        if (null != sVivoWebViewDatabase) {
            return sVivoWebViewDatabase.hasHttpAuthUsernamePassword();
        } else {
            return false;
        }
    }

    // 检查是否已经保存了用户名和密码。
    public boolean hasUsernamePassword() {
        if (null != sVivoWebViewDatabase) {
            return sVivoWebViewDatabase.hasUsernamePassword();
        } else {
            return false;
        }
    }
}
