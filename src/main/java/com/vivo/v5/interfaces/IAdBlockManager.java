/*
 * Contract for ad blocking: check a host against the whitelist, remove a blocked host or block
 * element, list all blocked hosts, and read or clear the block counter.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

import java.util.ArrayList;

@Keep
public interface IAdBlockManager {

    @RandomConfig(value = 0)
    boolean isInWhitelist(String host);

    @RandomConfig(value = 0)
    void deleteBlockedHost(String host);

    @RandomConfig(value = 0)
    void deleteBlockElement(String url);

    @RandomConfig(value = 0)
    ArrayList<String> getAllBlockedHosts();

    @RandomConfig(value = 0)
    int getAdBlockCount();

    @RandomConfig(value = 0)
    void clearAdBlockCount();
}
