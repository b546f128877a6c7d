/*
 * Shared string and int constants: broadcast action names, Bluetooth UUID strings, package and
 * component names, preference and extra keys, and notification channel settings.
 */
package com.vivo.vivotwslibrary.utils;

public class Constants {
    /**
     * Fields without final can be reassigned at runtime and are not compile-time constants, so
     * switch case labels cannot use them. The final ones below can.
     */
    public static String ACTION_UPGRADE_ERROR = "com.vivo.weldezo.ACTION_UPGRADE_ERROR";
    public static String ACTION_UPGRADING = "com.vivo.weldezo.ACTION_UPGRADING";
    /**
     * The value ends in ACTION_DOWNING, not ACTION_DOWNLOADING, so receivers must match this
     * constant rather than a string written from its name.
     */
    public static String ACTION_DOWNLOADING = "com.vivo.weldezo.ACTION_DOWNING";
    public static String ACTION_UPGRADE_SUCCESS = "com.vivo.weldezo.ACTION_UPGRADE_SUCCESS";
    public static String ACTION_RE_GUIDE = "com.vivo.weldezo.ACTION_RE_GUIDE";

    public static String VIVO_UUID = "8486eb03-d102-11e1-9b23-00025b00a5a5";
    public static String VIVO_NEO_UUID = "8486eb04-d102-11e1-9b23-00025b00a5a5";
    public static String VIVO_UUID_ANDROID8 = "a5a5005b-0200-239b-e111-02d103eb8684";

    public static String BT_ADDRESS_EMPTY = "00:00:00:00:00:00";

    public static String VIVO_TWS_PACKAGE_NAME = "com.android.vivo.tws.weldezo";
    public static String SERVICE_NAME = "com.vivo.weldezo.service.TwsService";
    public static String MAIN_ACTIVITY_NAME = "com.vivo.weldezo.ui.MainActivity";
    public static String CLIENT_TOKEN = "AAAASwAAAAA4mATPAAEAAAAEDmZvckNvbnN0cnVjdG9yEGNvbS52aXZvLnZpdm90d3MQbWNuTlBNMkhYclY3UkMycAVDbG9zZQAA";

    public static String KEY_IS_FIRST_IN = "is_first_in";
    public static String KEY_NOTIFICATION_PERMISSION_DENY = "notification_permission_deny";
    public static String KEY_EAR_INFO = "ear_info";


    public static String EXTRA_VERCODE = "vercode";

    public static String KEY_UPGRADE_LEFT_IS_NEED_UPGRADR = "is_left_need_upgrade";
    public static String KEY_UPGRADE_RIGHT_IS_NEED_UPGRADR = "is_right_need_upgrade";
    public static String KEY_UPGRADE_IS_NEED_UPGRADR = "is_need_upgrade";
    public static String KEY_UPDATE_INFO = "update_info";


    public static String KEY_VIVO_EARBUDS_UPGRADE_STATE = "earbuds_upgrade_state";

    public static String KEY_UPGRADE_START_TIME = "earbuds_upgrade_start_time";

    public static final String UPDATE_COUNTRY_LASTTIME = "update_country_lasttime";

    public static final String DOMAIN_URL = "domain_url";
    public static final String DOMAIN_VERSION = "domain_version";

    public static final String DIMENSION_DEMESTIC = "demestic";
    public static final String DIMENSION_OVERSEAS = "overseas";

    /**
     * CHANNEL_ONE_ID and CHANNEL_ONE_NAME hold the same text as NotifyHelper.CHANNEL_ID and
     * CHANNEL_NAME_SERVICE. Changing one set without the other makes the two disagree.
     */
    public static String CHANNEL_ONE_ID = "com.vivo.weldezo";
    public static String CHANNEL_ONE_NAME = "Channel One";

    public static String TWS_DEVICE_ADDRESS = "tws_device_address";

    public static String EARPHONE_MODEL = "vivo Earphone";

    public static int NOTIFICATION_ID = 1000;
}
