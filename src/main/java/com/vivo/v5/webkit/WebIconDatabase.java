/*
 * Exposes one icon database whose backend is picked at construction. With V5 active it calls the
 * adapter's getInstance by reflection. Otherwise it wraps the platform
 * android.webkit.WebIconDatabase in a shared WebIconDatabaseHolder. The backend sits in a static
 * field, and each public method forwards to it or does nothing when it is null. V5Loader.useV5 is
 * read only here, so the engine must be loaded before the first getInstance call for the V5
 * backend to be chosen.
 */
package com.vivo.v5.webkit;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import com.vivo.v5.interfaces.IWebIconDatabase;

import annotations.ProxyFactory;
import annotation2.Keep;
import app.webview.WebIconDatabaseHolder;
import reflect.Reflector2;

@Keep
public class WebIconDatabase {
    /**
     * Static, so any new WebIconDatabase() replaces the backend used by every existing instance.
     */
    private static IWebIconDatabase sVivoWebIconDatabase;
    private static WebIconDatabase sWebIconDatabase;

    @Keep
    public interface IconListener {
        void onReceivedIcon(String pageUrl, Bitmap icon);
    }

    public WebIconDatabase() {
        if (V5Loader.useV5()) {
            Reflector2 reflector;
            // The reflected adapter is cached in WebViewAdapters and loaded only on first use.
            if (WebViewAdapters.webIconDatabaseAdapter == null) {
                WebViewAdapters.webIconDatabaseAdapter = WebViewAdapters
                        .loadAdapter("WebIconDatabaseAdapter");
            }
            reflector = WebViewAdapters.webIconDatabaseAdapter;
            reflector.lookupMethodQuietly("getInstance");
            Object obj = reflector.call();
            if (obj != null && obj instanceof IWebIconDatabase) {
                sVivoWebIconDatabase = (IWebIconDatabase) obj;
            } else {
                // When getInstance returns something that is not an IWebIconDatabase, ProxyFactory
                // builds an IWebIconDatabase proxy over that object.
                sVivoWebIconDatabase = (IWebIconDatabase) ProxyFactory.createProxy(IWebIconDatabase.class, obj);
            }
        } else {
            // The holder and platform database are created once and reused by later constructions.
            if (WebIconDatabaseHolder.instance == null) {
                WebIconDatabaseHolder client = new WebIconDatabaseHolder();
                WebIconDatabaseHolder.platformDatabase = android.webkit.WebIconDatabase.getInstance();
                WebIconDatabaseHolder.instance = client;
            }
            sVivoWebIconDatabase = WebIconDatabaseHolder.instance;
        }
    }

    public static WebIconDatabase getInstance() {
        if (sWebIconDatabase == null) {
            sWebIconDatabase = new WebIconDatabase();
        }
        return sWebIconDatabase;
    }

    public void bulkRequestIconForPageUrl(ContentResolver cr, String where,
                                          IconListener listener) {
        if (null != sVivoWebIconDatabase) {
            // The listener is wrapped before forwarding: bulk requests use IconListenerForwarder
            // and single requests use IconListenerAdapter.
            sVivoWebIconDatabase.bulkRequestIconForPageUrl(cr, where,
                    new IconListenerForwarder(listener));
        }
    }

    public void close() {
        if (null != sVivoWebIconDatabase) {
            sVivoWebIconDatabase.close();
        }
    }

    public void open(String path) {
        if (null != sVivoWebIconDatabase) {
            sVivoWebIconDatabase.open(path);
        }
    }

    public void releaseIconForPageUrl(String url) {
        if (null != sVivoWebIconDatabase) {
            sVivoWebIconDatabase.releaseIconForPageUrl(url);
        }
    }

    public void removeAllIcons() {
        if (null != sVivoWebIconDatabase) {
            sVivoWebIconDatabase.removeAllIcons();
        }
    }

    public void requestIconForPageUrl(String url, IconListener listener) {
        if (null != sVivoWebIconDatabase) {
            sVivoWebIconDatabase.requestIconForPageUrl(url,
                    new IconListenerAdapter(listener));
        }
    }

    public void retainIconForPageUrl(String url) {
        if (null != sVivoWebIconDatabase) {
            sVivoWebIconDatabase.retainIconForPageUrl(url);
        }
    }
}
