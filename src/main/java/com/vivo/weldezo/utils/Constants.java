/*
 * Collects the app's shared values in static fields: UUID strings, cache directories, service,
 * activity and package names, notification channel data, broadcast actions, preference keys and
 * battery thresholds for upgrades. Most fields are public static but not final. Code anywhere can
 * reassign them at runtime, and they are not compile-time constants.
 */
package com.vivo.weldezo.utils;

import com.vivo.weldezo.TwsApplication;

public class Constants {
    public static int Empty_SOFTWARE_VERION = 0xffff;
    public static int Empty_BATTERY_LEVEL = -1;
    public static String BT_ADDRESS_EMPTY = "00:00:00:00:00:00";
    public static String TWS_DEVICE_ADDRESS = "tws_device_address";
    /**
     * These two are final ints, so the compiler inlines them into callers. Together they bound a
     * progress range of 0 to 100.
     */
    public static final int PROGRESS_EMPTY = 0;
    public static final int PROGRESS_FULL = 100;

    public static String EARPHONE_MODEL = "vivo Earphone";

    public static String VIVO_UUID = "8486eb03-d102-11e1-9b23-00025b00a5a5";
    public static String VIVO_NEO_UUID = "8486eb04-d102-11e1-9b23-00025b00a5a5";
    public static String VIVO_UUID_ANDROID8 = "a5a5005b-0200-239b-e111-02d103eb8684";

    /**
     * Both directory paths are built once, when the class is initialized, from the disk cache path
     * of TwsApplication.getAppInstance(). So the first access to any field of Constants needs that
     * instance to exist, and the paths do not follow later changes to the cache location.
     */
    public static String FIRMWARE_SAVE_DIR =
            VivoUtils.getDiskCachePath(TwsApplication.getAppInstance()) + "/firmware/";
    public static String LOG_SAVE_DIR =
            VivoUtils.getDiskCachePath(TwsApplication.getAppInstance()) + "/log/";

    public static String SERVICE_NAME = "com.vivo.weldezo.service.TwsService";
    public static String CHANNEL_ONE_ID = "com.vivo.weldezo";
    public static String CHANNEL_ONE_NAME = "Channel One";
    public static int NOTIFICATION_ID = 1000;

    public static String MAIN_ACTIVITY_NAME = "com.vivo.weldezo.ui.MainActivity";
    public static String VIVO_TWS_PACKAGE_NAME = "com.android.vivo.tws.weldezo";

    public static String ACTION_DOWNLOADING = "com.vivo.weldezo.ACTION_DOWNING";
    public static String ACTION_UPGRADING = "com.vivo.weldezo.ACTION_UPGRADING";
    public static String ACTION_UPGRADE_SUCCESS = "com.vivo.weldezo.ACTION_UPGRADE_SUCCESS";
    public static String ACTION_UPGRADE_ERROR = "com.vivo.weldezo.ACTION_UPGRADE_ERROR";
    public static String ACTION_RE_GUIDE = "com.vivo.weldezo.ACTION_RE_GUIDE";

    public static String EXTRA_VERCODE = "vercode";
    public static String KEY_IS_FIRST_IN = "is_first_in";
    public static String KEY_NOTIFICATION_PERMISSION_DENY = "notification_permission_deny";
    public static String KEY_UPDATE_INFO = "update_info";
    public static String KEY_EAR_INFO = "ear_info";

    public static String KEY_UPGRADE_IS_NEED_UPGRADR = "is_need_upgrade";
    public static String KEY_UPGRADE_LEFT_IS_NEED_UPGRADR = "is_left_need_upgrade";
    public static String KEY_UPGRADE_RIGHT_IS_NEED_UPGRADR = "is_right_need_upgrade";

    public static String KEY_VIVO_EARBUDS_UPGRADE_STATE = "earbuds_upgrade_state";

    public static int UPGRADE_MIN_PHONE_BATTERY = 20;
    public static int UPGRADE_MIN_EARBUD_BATTERY = 30;

}
