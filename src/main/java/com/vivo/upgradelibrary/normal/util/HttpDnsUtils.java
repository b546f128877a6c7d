package com.vivo.upgradelibrary.normal.util;

/**
 * Cache of the IP list (JSON array text) last answered by the HTTP DNS service; null until one
 * was read or loaded from the preferences.
 */
public final class HttpDnsUtils {
    public static volatile String ipList;

    private HttpDnsUtils() {
    }
}
