/*
 * Wraps an engine back/forward history list. When no list is wrapped it returns 0 for sizes and
 * indexes and null for items. Each returned entry is wrapped in a new WebHistoryItem.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IWebBackForwardList;

import java.io.Serializable;

import annotation2.Keep;

@Keep
public class WebBackForwardList implements Cloneable, Serializable {
    private IWebBackForwardList mVivoWebBackForwardList;

    public WebBackForwardList(IWebBackForwardList webBackForwardList) {
        mVivoWebBackForwardList = webBackForwardList;
    }

    public int getCurrentIndex() {
        // Methods lock on this wrapper. getCurrentItem nests getSize and getItemAtIndex inside its
        // own lock, which Java's reentrant monitors allow.
        synchronized (this) {
            if (mVivoWebBackForwardList == null) {
                return 0;
            }
            return mVivoWebBackForwardList.getCurrentIndex();
        }
    }

    public WebHistoryItem getCurrentItem() {
        synchronized (this) {
            if (getSize() == 0) {
                return null;
            }
            return getItemAtIndex(getCurrentIndex());
        }
    }

    public WebHistoryItem getItemAtIndex(int index) {
        synchronized (this) {
            // Asks the wrapped list for the index twice; a null entry yields null rather than an
            // empty WebHistoryItem.
            if (mVivoWebBackForwardList == null ||
                    mVivoWebBackForwardList.getItemAtIndex(index) == null) {
                return null;
            }
            return new WebHistoryItem(mVivoWebBackForwardList.getItemAtIndex(index));
        }
    }

    public int getSize() {
        synchronized (this) {
            if (mVivoWebBackForwardList == null) {
                return 0;
            }
            return mVivoWebBackForwardList.getSize();
        }
    }

    public IWebBackForwardList getWebBackForwardList() {
        return mVivoWebBackForwardList;
    }

    @Override
    public synchronized WebBackForwardList clone()
            throws CloneNotSupportedException {
        // The super.clone() result is discarded; the copy is a new wrapper that shares the same
        // underlying list.
        super.clone();
        return new WebBackForwardList(mVivoWebBackForwardList);
    }
}
