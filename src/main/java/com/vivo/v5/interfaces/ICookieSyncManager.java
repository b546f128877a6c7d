/*
 * Sync controls for the cookie store: start, stop, sync now and reset.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface ICookieSyncManager {

    @RandomConfig(value = 0)
    void startSync();

    @RandomConfig(value = 0)
    void stopSync();

    @RandomConfig(value = 0)
    void sync();

    @RandomConfig(value = 0)
    void resetSync();
}
