/*
 * Wraps an engine history entry and forwards each getter to it. With nothing wrapped it falls back
 * to a null favicon, id 0 and empty strings.
 */
package com.vivo.v5.webkit;

import android.graphics.Bitmap;

import com.vivo.v5.interfaces.IWebHistoryItem;

import annotation2.Keep;

@Keep
public class WebHistoryItem implements Cloneable {
    private IWebHistoryItem mVivoWebHistoryItem;

    /**
     * The entry may be null; every getter checks for it.
     */
    public WebHistoryItem(IWebHistoryItem webHistoryItem) {
        mVivoWebHistoryItem = webHistoryItem;
    }

    public Bitmap getFavicon() {
        if (null != mVivoWebHistoryItem) {
            return mVivoWebHistoryItem.getFavicon();
        } else {
            return null;
        }
    }

    public int getId() {
        if (null != mVivoWebHistoryItem) {
            return mVivoWebHistoryItem.getId();
        } else {
            return 0;
        }
    }

    public String getOriginalUrl() {
        if (null != mVivoWebHistoryItem) {
            return mVivoWebHistoryItem.getOriginalUrl();
        } else {
            return "";
        }
    }

    public String getTitle() {
        if (null != mVivoWebHistoryItem) {
            return mVivoWebHistoryItem.getTitle();
        } else {
            return "";
        }
    }

    public String getUrl() {
        if (null != mVivoWebHistoryItem) {
            return mVivoWebHistoryItem.getUrl();
        } else {
            return "";
        }
    }

    @Override
    public synchronized WebHistoryItem clone()
            throws CloneNotSupportedException {
        // The class is Cloneable, so super.clone() succeeds, but its copy is dropped and the
        // returned item wraps the same engine entry.
        super.clone();
        return new WebHistoryItem(mVivoWebHistoryItem);
    }
}
