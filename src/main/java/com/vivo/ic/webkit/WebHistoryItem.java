package com.vivo.ic.webkit;

import android.graphics.Bitmap;

/**
 * One page of a web view's history, on either web core.
 */
public interface WebHistoryItem {

    Bitmap getFavicon();

    String getTitle();

    String getUrl();
}
