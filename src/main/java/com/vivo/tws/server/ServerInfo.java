/*
 * Holds one public string constant naming a package.
 */
package com.vivo.tws.server;

public class ServerInfo {
    public static final String PROVIDER_PACKAGE_NAME = "com.vivo.weldezo";
}
