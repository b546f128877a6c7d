/*
 * Declares the OTA feature's schema key, six command strings covering upgrade state, start, stop,
 * update check, download and a local-upgrade query, plus one argument-name key.
 */
package com.vivo.tws.server.feature;

/**
 * @hide
 */
public class OtaFeature {

    public static final String SCHEMA = "ota_feature";

    /**
     * Unlike the Command holders in the other feature classes, this nested class is not final, so
     * it can be subclassed.
     */
    public static class Command {

        public static final String OTA_GET_UPGRADE_STATE = "get_upgrade_state";
        public static final String OTA_TRIGGER_UPGRADE = "trigger_upgrade";
        public static final String OTA_STOP_UPGRADE = "stop_upgrade";
        public static final String OTA_TRIGGER_CHECK_UPDATE = "trigger_check_update";
        public static final String OTA_TRIGGER_DOWNLOAD_UPDATE = "trigger_download_update";
        public static final String OTA_IS_LOCAL_UPGRADING = "is_local_upgrading";
    }

    public static class ArgName {

        public static final String UPGRADE_INFO = "upgrade_info";
    }
}
