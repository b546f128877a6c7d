/*
 * Read-only view of one history entry, giving its favicon, title, original and current URL, and an
 * integer id.
 */
package com.vivo.v5.interfaces;

import android.graphics.Bitmap;

import annotation2.Keep;

import annotations.RandomConfig;

@Keep
public interface IWebHistoryItem {

    @RandomConfig(value = 0)
    Bitmap getFavicon();

    @RandomConfig(value = 0)
    String getOriginalUrl();

    @RandomConfig(value = 0)
    String getTitle();

    @RandomConfig(value = 0)
    String getUrl();

    @RandomConfig(value = 0)
    int getId();
}
