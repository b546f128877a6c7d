/*
 * Holds one shared HostVersionProvider for the host app, made at class load.
 */
package com.vivo.upgradelibrary.common.modulebridge;

public final class AppInfoHolder {
    public static final HostVersionProvider instance = new HostVersionProvider();

    private AppInfoHolder() {
    }
}
