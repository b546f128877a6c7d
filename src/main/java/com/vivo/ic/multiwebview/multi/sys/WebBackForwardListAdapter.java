/*
 * Each count or index read goes straight to the held platform list, so it matches that list at the
 * moment of the call. getCurrentItem and getItemAtIndex pass their platform item through absItem.
 */
package com.vivo.ic.multiwebview.multi.sys;

import com.vivo.ic.webkit.WebBackForwardList;
import com.vivo.ic.webkit.WebHistoryItem;

/**
 * Exposes a platform back/forward list through the com.vivo.ic interface. Each item is wrapped as
 * it is read; a null item stays null.
 */
public final class WebBackForwardListAdapter implements WebBackForwardList {
    public final android.webkit.WebBackForwardList list;

    public WebBackForwardListAdapter(final android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    @Override
    public int getCurrentIndex() {
        return list.getCurrentIndex();
    }

    @Override
    public WebHistoryItem getCurrentItem() {
        return absItem(list.getCurrentItem());
    }

    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        return absItem(list.getItemAtIndex(index));
    }

    @Override
    public int getSize() {
        return list.getSize();
    }

    /**
     * Every call builds a new wrapper, so reading the same entry twice gives two different
     * objects; compare entries by URL, not by reference. Each getter reads the platform item when
     * it is called.
     */
    private static WebHistoryItem absItem(final android.webkit.WebHistoryItem item) {
        if (item == null) {
            return null;
        }
        return new WebHistoryItem() {
            @Override
            public android.graphics.Bitmap getFavicon() {
                return item.getFavicon();
            }

            @Override
            public String getTitle() {
                return item.getTitle();
            }

            @Override
            public String getUrl() {
                return item.getUrl();
            }
        };
    }
}
