/*
 * Declares a store of site icons that callers open at a path, close, clear, query per page URL or
 * in bulk, and retain or release per URL. The request methods return nothing, so icons come back
 * only through an IconListener.
 */
package com.vivo.v5.interfaces;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import annotation2.Keep;

import annotations.RandomConfig;

@Keep
public interface IWebIconDatabase {

    @Keep
    public interface IconListener {
        @RandomConfig(value = 0)
        void onReceivedIcon(String url, Bitmap icon);
    }

    @RandomConfig(value = 0)
    void open(String path);

    @RandomConfig(value = 0)
    void close();

    @RandomConfig(value = 0)
    void removeAllIcons();

    @RandomConfig(value = 0)
    void requestIconForPageUrl(String url,IconListener listener);

    /**
     * The ContentResolver and where string pick the page URLs, and the same listener serves the
     * whole bulk request.
     */
    @RandomConfig(value = 0)
    void bulkRequestIconForPageUrl(ContentResolver cr, String where,IconListener listener);

    @RandomConfig(value = 0)
    void retainIconForPageUrl(String url);

    @RandomConfig(value = 0)
    void releaseIconForPageUrl(String url);
}
