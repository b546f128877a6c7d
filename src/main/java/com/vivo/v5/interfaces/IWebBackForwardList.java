/*
 * Read-only back/forward history: the current index and size, plus items by index or the current
 * one.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface IWebBackForwardList {

    @RandomConfig(value = 0)
    int getCurrentIndex();

    @RandomConfig(value = 0)
    IWebHistoryItem getItemAtIndex(int index);

    @RandomConfig(value = 0)
    IWebHistoryItem getCurrentItem();

    @RandomConfig(value = 0)
    int getSize();

}
