/*
 * Declares the information feature's schema key, a single command string and a single
 * argument-name key, split into nested Command and ArgName classes.
 */
package com.vivo.tws.server.feature;

/**
 * @hide
 */
public class InformationFeature {

    public static final String SCHEMA = "information_feature";

    public static final class Command {

        public static final String INFO_EARBUD_BASIC = "get_earbud_information";
    }

    public static class ArgName {

        public static final String EARBUD_INFO = "earbud_info";
    }
}
