package com.vivo.ic.webkit;

/**
 * A web view's history, on either web core.
 */
public interface WebBackForwardList {

    int getCurrentIndex();

    WebHistoryItem getCurrentItem();

    WebHistoryItem getItemAtIndex(int index);

    int getSize();
}
