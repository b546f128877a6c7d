/*
 * Declares the status feature's schema key, a command string and an argument-name key.
 */
package com.vivo.tws.server.feature;

/**
 * @hide
 */
public class StatusFeature {

    public static final String SCHEMA = "status_feature";

    //command to get earbud status
    public static final String STATUS_EARBUD_BASIC = "get_earbud_status";


    public static final class Command {

        /**
         * Holds the same value as the top-level STATUS_EARBUD_BASIC, so either reference yields
         * get_earbud_status.
         */
        public static final String STATUS_EARBUD_BASIC = "get_earbud_status";
    }

    public static class ArgName {

        public static final String EARBUD_STATUS = "earbud_status";
    }
}
