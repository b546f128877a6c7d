/*
 * Adapts the app's IWebIconDatabase calls onto a static android.webkit.WebIconDatabase. Each
 * method forwards its arguments to platformDatabase unchanged, and the two request methods first
 * turn the app's IconListener into a platform IconListener through wrap. platformDatabase must be
 * assigned before any call, because every method dereferences it.
 */
package app.webview;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.webkit.WebIconDatabase;

import com.vivo.v5.interfaces.IWebIconDatabase;

/**
 * The platform icon database behind IWebIconDatabase, used when the web core is absent. Every call
 * goes to platformDatabase; a listener hears the icons the platform hands back.
 */
public final class WebIconDatabaseHolder implements IWebIconDatabase {
    public static WebIconDatabase platformDatabase;
    public static WebIconDatabaseHolder instance;

    /**
     * A null listener stays null, so the platform gets no callback. Otherwise each call builds a
     * new adapter, so two requests with the same listener register two distinct platform
     * listeners.
     */
    private static WebIconDatabase.IconListener wrap(final IconListener listener) {
        if (listener == null) {
            return null;
        }
        return new WebIconDatabase.IconListener() {
            @Override
            public void onReceivedIcon(String url, Bitmap icon) {
                // The url and bitmap pass through exactly as the platform delivers them.
                listener.onReceivedIcon(url, icon);
            }
        };
    }

    @Override
    public final void open(String path) {
        platformDatabase.open(path);
    }

    @Override
    public final void close() {
        platformDatabase.close();
    }

    @Override
    public final void removeAllIcons() {
        platformDatabase.removeAllIcons();
    }

    @Override
    public final void requestIconForPageUrl(String url, IconListener listener) {
        platformDatabase.requestIconForPageUrl(url, wrap(listener));
    }

    @Override
    public final void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
        platformDatabase.bulkRequestIconForPageUrl(cr, where, wrap(listener));
    }

    @Override
    public final void retainIconForPageUrl(String url) {
        platformDatabase.retainIconForPageUrl(url);
    }

    @Override
    public final void releaseIconForPageUrl(String url) {
        platformDatabase.releaseIconForPageUrl(url);
    }
}
