/*
 * Declares the connection feature's schema key, its command strings and argument-name keys,
 * keeping commands and argument names in separate nested classes.
 */
package com.vivo.tws.server.feature;

/**
 * @hide
 */
public class ConnectionFeature {

    public static final String SCHEMA = "connection_feature";

    public static final class Command {

        public static final String CONNECT_DEVICE = "connect_device";
        /**
         * The string value is get_primary_device, not a connect-prefixed key.
         */
        public static final String CONNECT_PRIMARY_DEVICE = "get_primary_device";
        public static final String CONNECT_READY_COMMUNICATE = "ready_communicate";
        public static final String DISCONNECT_DEVICE="disconnect_device";
    }

    public static class ArgName {

        public static final String PRIMARY_DEVICE = "primary_device";
        public static final String READY_COMMUNICATE = "is_ready_communicate";
    }
}
