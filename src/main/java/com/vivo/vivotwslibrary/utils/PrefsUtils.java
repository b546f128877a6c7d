/*
 * Wraps Android SharedPreferences for the updater library. Typed get, put and remove helpers open
 * a named preferences file through the application context, and the overloads without a file name
 * fall back to Prefs.Main. Every write goes through commit(), so it blocks until the value is on
 * disk and returns whether that succeeded. On top of these helpers, UpdateInfo and EarInfo objects
 * are stored as Gson JSON strings in the Prefs.UPDATE_INFO file, and small routines record or
 * clear remote-start counters, prompt flags and the earbuds upgrade state. The nested classes hold
 * only the key strings and file names that these helpers and their callers share, so a key's
 * string value is what ties a writer to its readers.
 */
package com.vivo.vivotwslibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;

import java.util.Map;

public class PrefsUtils {

    /**
     * Log tag passed to VOSManager by printAllData, resetRemoteStart and the Gson failure
     * branches.
     */
    public static final String TAG = "Updater/PrefsUtils";

    /**
     * Private key for the earbuds upgrade state. It lives in the Prefs.Main file, because its
     * three helpers use the overloads that take no file name.
     */
    private static final String KEY_VIVO_EARBUDS_UPGRADE_STATE = "earbuds_upgrade_state";

    /**
     * Every helper opens its file here. Going through the application context ties the file to the
     * app rather than to the caller's Activity or Service, so passing a short-lived context does
     * not keep that context alive. MODE_PRIVATE keeps the file readable only by this app's uid.
     * Within a process, Android returns the same SharedPreferences instance for the same name,
     * which is what lets the listener helpers register and unregister on separate calls.
     */
    private static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Default-file overload: writes to Prefs.Main. Every overload below that omits the file name
     * follows the same pattern.
     */
    public static boolean putInt(Context context, String key, int value) {
        return putInt(context, key, value, Prefs.Main);
    }

    public static boolean putInt(Context context, String key, int value, String name) {
        // commit() writes synchronously and returns false if the disk write failed, so calling it
        // on the main thread blocks that thread for the write. Each call is its own edit, so
        // several puts in a row are not applied as one unit.
        return getSharedPreferences(context, name).edit().putInt(key, value).commit();
    }

    /**
     * Returns defValue when the key is absent. A key stored with another type, for example a long,
     * makes SharedPreferences throw ClassCastException, so each key must always be written and
     * read through the same typed pair.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, key, defValue, Prefs.Main);
    }

    public static int getInt(Context context, String key, int defValue, String name) {
        return getSharedPreferences(context, name).getInt(key, defValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return putLong(context, key, value, Prefs.Main);
    }

    public static boolean putLong(Context context, String key, long value, String name) {
        return getSharedPreferences(context, name).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, key, defValue, Prefs.Main);
    }

    public static long getLong(Context context, String key, long defValue, String name) {
        return getSharedPreferences(context, name).getLong(key, defValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return putBoolean(context, key, value, Prefs.Main);
    }

    public static boolean putBoolean(Context context, String key, boolean value, String name) {
        return getSharedPreferences(context, name).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue, Prefs.Main);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue, String name) {
        return getSharedPreferences(context, name).getBoolean(key, defValue);
    }

    public static boolean putString(Context context, String key, String value) {
        return putString(context, key, value, Prefs.Main);
    }

    /**
     * Android's editor treats a null value as a removal, so a later getString returns the caller's
     * default.
     */
    public static boolean putString(Context context, String key, String value, String name) {
        return getSharedPreferences(context, name).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue, Prefs.Main);
    }

    /**
     * Returns defaultValue only when the key is missing. A stored empty string comes back as
     * empty, which is why the JSON readers below test with TextUtils.isEmpty rather than only for
     * null.
     */
    public static String getString(Context context, String key, String defaultValue, String name) {
        return getSharedPreferences(context, name).getString(key, defaultValue);
    }

    public static boolean removePrefs(Context context, String key) {
        return removePrefs(context, key, Prefs.Main);
    }

    /**
     * The result reports whether the commit succeeded, not whether the key was present before.
     */
    public static boolean removePrefs(Context context, String key, String fileName) {
        return getSharedPreferences(context, fileName).edit().remove(key).commit();
    }

    /**
     * Returns the entries of the named file, and callers must not modify the returned map. An
     * unknown file name yields an empty map, because Android creates the file on first access.
     */
    public static Map<String, ?> getAll(Context context, String fileName) {
        return getSharedPreferences(context, fileName).getAll();
    }

    /**
     * Serializes updateInfo to JSON and stores it in Prefs.UPDATE_INFO under
     * KEY_ACTIVE_PACKAGE_INFO. This method writes only the active key, while
     * getUpdateInfo(context, false) reads the passive key. Returns false for a null argument or
     * when Gson throws; otherwise it returns the commit result.
     */
    public static boolean putUpdateInfo(Context context, UpdateInfo updateInfo) {
        if (updateInfo == null) {
            return false;
        } else {
            try {
                // Disabling HTML escaping keeps characters such as <, >, = and & literal in the
                // stored string instead of turning them into unicode escapes. Pretty printing adds
                // line breaks and indentation. Neither setting changes what Gson reads back in
                // getUpdateInfo.
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.disableHtmlEscaping();
                gsonBuilder.setPrettyPrinting();
                // Passing UpdateInfo.class makes Gson serialize by the declared type, so only the
                // fields of UpdateInfo are written even when a subclass instance is passed.
                String infoJson = gsonBuilder.create().toJson(updateInfo, UpdateInfo.class);
                // The returned boolean is commit's result, so false also covers a failed disk
                // write.
                return PrefsUtils.putString(context, UpdatePreInfo.KEY_ACTIVE_PACKAGE_INFO, infoJson, Prefs.UPDATE_INFO);
            } catch (Exception e) {
                VOSManager.e(TAG, "Gson error");
                return false;
            }
        }
    }

    /**
     * Uses the same scheme as putUpdateInfo, but the JSON goes under DeviceInfo.KEY_VIVO_DEVICE,
     * still in the Prefs.UPDATE_INFO file rather than Prefs.DEVICE_INFO. getEarInfo reads from
     * that same file and key, so the two methods must change together.
     */
    public static boolean putEarInfo(Context context, EarInfo earInfo) {
        if (earInfo == null) {
            return false;
        } else {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.disableHtmlEscaping();
                gsonBuilder.setPrettyPrinting();
                String infoJson = gsonBuilder.create().toJson(earInfo, EarInfo.class);
                return PrefsUtils.putString(context, DeviceInfo.KEY_VIVO_DEVICE, infoJson, Prefs.UPDATE_INFO);
            } catch (Exception e) {
                VOSManager.e(TAG, "Gson error");
                return false;
            }
        }
    }

    /**
     * isOnlyActive picks the key: true removes the active package info and false removes the
     * passive one. Example: deleteUpdateInfo(ctx, true) removes "active_package_info" from the
     * "update_info" file and leaves the passive entry in place.
     */
    public static boolean deleteUpdateInfo(Context context, boolean isOnlyActive) {
        return removePrefs(context, isOnlyActive ? UpdatePreInfo.KEY_ACTIVE_PACKAGE_INFO : UpdatePreInfo.KEY_PASSIVITY_PACKAGE_INFO, Prefs.UPDATE_INFO);
    }

    /**
     * Reads back an UpdateInfo stored as JSON, with the flag choosing the active or passive key as
     * in deleteUpdateInfo. A missing key falls back to the empty default and returns null, as does
     * a stored empty string. Parsing is not inside a try block, so a stored string that Gson
     * cannot parse as UpdateInfo reaches the caller as Gson's JsonSyntaxException.
     */
    @Nullable
    public static UpdateInfo getUpdateInfo(Context context, boolean isOnlyActive) {
        String infoJson = getString(context, isOnlyActive ? UpdatePreInfo.KEY_ACTIVE_PACKAGE_INFO : UpdatePreInfo.KEY_PASSIVITY_PACKAGE_INFO, "", Prefs.UPDATE_INFO);
        if (!TextUtils.isEmpty(infoJson)) {
            // A plain Gson instance can read the pretty-printed, unescaped output of
            // putUpdateInfo, because those settings affect only writing.
            return new Gson().fromJson(infoJson, UpdateInfo.class);
        }
        return null;
    }

    /**
     * Counterpart of putEarInfo. Returns null when nothing, or an empty string, has been stored;
     * otherwise returns the EarInfo parsed from the JSON, with the same unguarded parse as
     * getUpdateInfo.
     */
    @Nullable
    public static EarInfo getEarInfo(Context context) {
        String infoJson = getString(context, DeviceInfo.KEY_VIVO_DEVICE, "", Prefs.UPDATE_INFO);
        if (!TextUtils.isEmpty(infoJson)) {
            return new Gson().fromJson(infoJson, EarInfo.class);
        }
        return null;
    }

    /**
     * Debug dump of one preferences file. Each entry becomes a "Key = k, Value = v" line, and all
     * the lines go out in a single VOSManager.d call. Entry order follows the map returned by
     * getAll, not insertion order, and an empty file logs an empty string.
     */
    public static void printAllData(Context context, String sharePrefsName) {
        Map<String, ?> prefsMap = getAll(context, sharePrefsName);
        String log = "";
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            // Values are printed through their toString, so a stored string set appears in
            // bracketed list form.
            log += "Key = " + entry.getKey() + ", Value = " + entry.getValue() + "\n";
        }
        VOSManager.d(TAG, log);
    }

    /**
     * Stores the remote-start count and the time of the last start in the Prefs.REMOTE file. These
     * are two separate commits, and their results are ignored.
     */
    public static void recordRemoteStart(Context context, long timesCount, long lastTime) {
        putLong(context, StartupLimit.REMOTE_START_TIMES, timesCount, Prefs.REMOTE);
        putLong(context, StartupLimit.REMOTE_LAST_START_TIME, lastTime, Prefs.REMOTE);
    }

    /**
     * Clears both remote-start entries, after which getLong on either key returns the caller's
     * default. The reason argument is used only in the log line.
     */
    public static void resetRemoteStart(Context context, int reason) {
        VOSManager.d(TAG, "resetRemoteStart : " + reason);
        removePrefs(context, StartupLimit.REMOTE_START_TIMES, Prefs.REMOTE);
        removePrefs(context, StartupLimit.REMOTE_LAST_START_TIME, Prefs.REMOTE);
    }

    /**
     * Removes seven key names from Prefs.UPDATE_INFO, but only six distinct entries.
     * KEY_TIMESTAMP_LAST_CHECKED and KEY_TIMESTAMP_OF_LAST_CHECK hold the same string,
     * "time_stamp_of_last_check", so the second of those removals finds nothing left. The
     * individual commit results are discarded, and the method returns true in every case.
     */
    public static boolean resetPromptFlag(Context context) {
        removePrefs(context, Check.KEY_FIND_VERSION_ALREADY_PROMPT, Prefs.UPDATE_INFO);
        removePrefs(context, Check.KEY_TIMESTAMP_LAST_CHECKED, Prefs.UPDATE_INFO);
        removePrefs(context, Check.KEY_TIMESTAMP_FIND_VERSION, Prefs.UPDATE_INFO);
        removePrefs(context, Check.KEY_TIMESTAMP_OF_LAST_CHECK, Prefs.UPDATE_INFO);
        removePrefs(context, Check.KEY_TIMESTAMP_DOWNLOAD_COMPLETE, Prefs.UPDATE_INFO);
        removePrefs(context, Check.KEY_DOWNLOAD_COMPLETE, Prefs.UPDATE_INFO);
        removePrefs(context, Check.KEY_HAS_NEW_VERSION, Prefs.UPDATE_INFO);
        return true;
    }

    /**
     * Stores the state in Prefs.Main under the private key. The meaning of each int value is up to
     * the callers.
     */
    public static void saveVivoEarBudsUpgradeState(Context context, int state) {
        PrefsUtils.putInt(context, KEY_VIVO_EARBUDS_UPGRADE_STATE, state);
    }

    /**
     * Returns 0 until a state is saved and again after removeVivoEarBudsUpgradeState, so 0 also
     * stands for "nothing stored".
     */
    public static int getVivoEarBudsUpgradeState(Context context) {
        return PrefsUtils.getInt(context, KEY_VIVO_EARBUDS_UPGRADE_STATE, 0);
    }

    public static void removeVivoEarBudsUpgradeState(Context context) {
        PrefsUtils.removePrefs(context, KEY_VIVO_EARBUDS_UPGRADE_STATE);
    }


    /**
     * 重置升级状态
     */
    public static void resetUpgradeState(Context context) {
        // Takes one timestamp and writes it to all four timestamp keys, so afterwards they compare
        // equal. Both "already prompted" flags are set to false rather than removed. Unlike
        // resetPromptFlag, this keeps the keys present with fresh values. Six separate commits are
        // made, and their results are ignored.
        long t = System.currentTimeMillis();
        putLong(context, Check.KEY_TIMESTAMP_FIND_VERSION, t, Prefs.UPDATE_INFO);
        putLong(context, Check.KEY_TIMESTAMP_DOWNLOAD_COMPLETE, t, Prefs.UPDATE_INFO);
        putLong(context, Check.KEY_TIMESTAMP_FIND_VERSION_PROMPT, t, Prefs.UPDATE_INFO);
        putLong(context, Check.KEY_TIMESTAMP_INSTALL_VERSION_PROMPT, t, Prefs.UPDATE_INFO);
        putBoolean(context, Check.KEY_FIND_VERSION_ALREADY_PROMPT, false, Prefs.UPDATE_INFO);
        putBoolean(context, Check.KEY_INSTALL_VERSION_ALREADY_PROMPT, false, Prefs.UPDATE_INFO);
    }

    /**
     * Registers the listener on the named file. It is then called for changes that any helper here
     * makes to that file in the same process. SharedPreferences holds listeners only weakly, so
     * the caller must keep a strong reference, or callbacks can stop after garbage collection.
     */
    public static void setOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener, Context context, String prefname) {
        getSharedPreferences(context, prefname).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Must be given the same listener instance and file name that were used to register it;
     * otherwise nothing is removed.
     */
    public static void unsetOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener, Context context, String prefname) {
        getSharedPreferences(context, prefname).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * 设置
     */
    public static class Settings {
        /**
         * 是否自动下载
         */
        public static final String KEY_AUTO_DOWNLOAD = "auto_download";
    }

    /**
     * 设备信息存储键
     */
    public static class PrefsKey {
        /**
         * Most of these strings begin with an underscore, while the three noise keys do not. The
         * values are persisted names, so changing any key string in this file leaves existing
         * stored entries unreachable under the new name.
         */
        public static final String DEVICE_INFO_AUDIO_EFFECT = "_audio_effect_conf";
        public static final String DEVICE_INFO_DOUBLE_CLICK_START_LEFT = "_double_click_start_left";
        public static final String DEVICE_INFO_DOUBLE_CLICK_START_RIGHT = "_double_click_start_right";
        public static final String DEVICE_INFO_HAS_NEW_VERSION = "_has_new_version";
        public static final String DEVICE_INFO_LONG_PRESS_LEFT = "_long_press_left";
        public static final String DEVICE_INFO_LONG_PRESS_RIGHT = "_long_press_right";
        public static final String DEVICE_INFO_NOISE_CONTROL_HAND_MODEL_VALUE = "nosie_hand_model";
        public static final String DEVICE_INFO_NOISE_MODEL = "nosie_control_model";
        public static final String DEVICE_INFO_NOISE_REDUCE = "is_nosie_reduce";
        public static final String DEVICE_INFO_VOLUME_ADJUST = "_volume_adjust";
        public static final String DEVICE_INFO_WEAR_MONITOR_CONF_CHANGE = "_wear_monitor_conf_change";
    }

    /**
     * 机盒信息存储
     */
    public static class BoxInfo {
        /**
         * None of the charging-box keys are used by the helpers in this class; they exist for
         * callers to pass to the generic get and put methods.
         */
        public static final String BOX_INFORMATION = "box_information";
        public static final String KEY_BOX_UP_SOFTWARE = "box_up_software";
        public static final String KEY_BOX_SOFTWARE = "box_software";
        public static final String KEY_BOX_HARDWARE = "box_hardware";
        public static final String KEY_BOX_SERIAL_NUMBER = "box_serial_number";
        public static final String KEY_BOX_BUTTON_STATE = "box_button_state";
        public static final String KEY_BOX_LIGHT_STATE = "box_light_state";
        public static final String KEY_BOX_DATA_COLLECT_TIME = "box_data_collect_time";
        public static final String KEY_BOX_TYPEC_STATE = "box_typec_state";
    }

    /**
     * 更新信息存储
     */
    public static class UpdatePreInfo {
        /**
         * Public upgrade-log keys that any package can use with the generic helpers.
         */
        public static final String KEY_UPGRADE_LOG_INFO = "upgrade_log_info";
        public static final String KEY_BOX_UPGRADE_LOG_INFO = "box_upgrade_log_info";

        /**
         * Package-private, so only code in this package can name these keys. putUpdateInfo,
         * getUpdateInfo and deleteUpdateInfo use them, always in the Prefs.UPDATE_INFO file.
         */
        static final String KEY_ACTIVE_PACKAGE_INFO = "active_package_info";
        static final String KEY_PASSIVITY_PACKAGE_INFO = "passivity_package_info";
    }

    /**
     * 版本检测状态
     */
    public static class Check {
        /**
         * Several keys in this class are cleared by resetPromptFlag or restamped by
         * resetUpgradeState, both in the Prefs.UPDATE_INFO file, so callers using them elsewhere
         * should use that file name as well.
         */
        public static final String KEY_SERVER_HOST_PROXY = "server_host_proxy";
        public static final String KEY_AUTO_CHECK_IS_FINISHED = "auto_check_is_finished";

        /**
         * Holds the same string as KEY_TIMESTAMP_LAST_CHECKED below, so code using either constant
         * reads and writes one shared entry.
         */
        public static final String KEY_TIMESTAMP_OF_LAST_CHECK = "time_stamp_of_last_check";

        public static final String KEY_IMEI = "imei";

        public static final String KEY_DOWNLOAD_COMPLETE = "has_download_complete";
        public static final String KEY_HAS_NEW_VERSION = "has_new_version";
        public static final String KEY_FIND_VERSION_ALREADY_PROMPT = "find_version_already_prompt";
        public static final String KEY_INSTALL_VERSION_ALREADY_PROMPT = "install_version_already_prompt";
        /**
         * Same string as KEY_TIMESTAMP_OF_LAST_CHECK, and therefore the same stored entry.
         */
        public static final String KEY_TIMESTAMP_LAST_CHECKED = "time_stamp_of_last_check";
        public static final String KEY_TIMESTAMP_FIND_VERSION = "time_stamp_of_find_version";
        public static final String KEY_TIMESTAMP_DOWNLOAD_COMPLETE = "time_stamp_of_download_complete";
        public static final String KEY_TIMESTAMP_FIND_VERSION_PROMPT = "time_stamp_of_find_version_prompt";
        public static final String KEY_TIMESTAMP_INSTALL_VERSION_PROMPT = "time_stamp_of_install_version_prompt";
        public static final String KEY_TIMESTAMP_INSTALL_VERSION_FORCE = "time_stamp_of_install_version_force_show";
        public static final String KEY_TIMESTAMP_SHOW_DIFF_VERSION_NOTIFICATION = "time_stamp_of_show_diff_version_notification";
        /**
         * 首次主动检测时间戳
         */
        public static final String KEY_TIMESTAMP_OF_ACTIVE_FIRST_CHECKED = "time_stamp_of_active_first_checked";
        /**
         * 首次被动检测时间戳
         */
        public static final String KEY_TIMESTAMP_OF_PASSIVE_FIRST_CHECKED = "time_stamp_of_passive_first_checked";
    }

    /**
     * 下载数据存储
     */
    public static class Download {
        public static final String KEY_DOWNLOAD_PROGRESS = "download_progress"; // 当前下载进度
        public static final String KEY_DOWNLOAD_STATUS = "download_status"; // 当前下载状态
        public static final String KEY_DOWNLOAD_PAUSE_REASON = "download_pause_reason"; // 下载暂停原因
        public static final String KEY_DOWNLOAD_FAILED_REASON = "download_failed_reason"; // 下载失败原因
        public static final String KEY_DOWNLOAD_FINISHED_TIME = "download_finished_time"; // 下载完成时间
        public static final String KEY_CURRENT_DOWNLOAD_MD5 = "current_download_md5"; // 文件的MD5
        public static final String KEY_CURRENT_DOWNLOAD_FILE_LENGTH = "current_download_file_length"; // 文件的大小
        public static final String KEY_CURRENT_DOWNLOAD_IP = "current_download_ip"; // 文件的固定下载地址
        public static final String KEY_CURRENT_DOWNLOAD_REAL_URL = "current_download_real_url"; // 文件的真实下载地址
        public static final String KEY_IS_DOWNLOAD_IN_MANUAL_WAY = "is_download_in_manual_way"; // 是否手动下载
        public static final String KEY_DOWNLOAD_RETRY_TIMES = "download_retry_times"; // 下载重试次数
        public static final String KEY_DOWNLOADING_ID = "downloading_id";
        public static final String KEY_AUTO_DOWNLOAD_VERSION_ARRIVED = "auto_download_version_arrived";
        /**
         * Its string is "auto_downlaod", which differs from Settings.KEY_AUTO_DOWNLOAD
         * ("auto_download"), so the two constants address separate entries even within one file.
         */
        public static final String KEY_AUTO_DOWNLOAD_SWITCH = "auto_downlaod";
        public static final String KEY_DOWNLOAD_TYPE = "download_type";
        public static final String KEY_DOWNLOAD_INFO = "download_info";
    }

    /**
     * 远程启动统计
     */
    public static class StartupLimit {
        /**
         * Written by recordRemoteStart and cleared by resetRemoteStart, both in the Prefs.REMOTE
         * file. Both values are stored as longs, so they must be read back with getLong.
         */
        public static final String REMOTE_START_TIMES = "remote_start_times";
        public static final String REMOTE_LAST_START_TIME = "remote_last_start_time";
    }

    /**
     * 数据收集
     */
    public static class DataCollection {
        /**
         * Nothing in this class increments or resets the counters named here; callers own their
         * values and the file they live in.
         */
        public static final String KEY_ENCRYPT_NOT_REVERSIBLE = "encrypt_not_reversible";
        public static final String KEY_ENCRYPT_HAS_NO_JVQ = "encrypt_has_no_jvq";
        public static final String KEY_ENCRYPT_FAILED = "encrypt_failed";
        /** 自动检测触发次数 */
        public static final String KEY_AUTOCHECK_TRIGER_TIMES = "dc_autocheck_triger_times";
        /** 自动检测当天被网络限制的次数 */
        public static final String KEY_CANNOT_AUTOCHECK_DUE_NET = "dc_cannot_autocheck_due_net";
        /** 自动检测当天发起网络请求，返回失败的次数 */
        public static final String KEY_CHECK_RESULT_E = "dc_check_result_e";
        /** 自动检测当天发起网络请求，返回数据为“N”的次数（即没检测到新版本）的次数 */
        public static final String KEY_CHECK_RESULT_N = "dc_check_result_n";
        /** 自动检测当天没有发起网络请求，因为本地时间没到设置的检测时间 */
        public static final String KEY_CANNOT_AUTOCHECK_DUE_TIME = "dc_cannot_autocheck_due_time";
        /** 自动/手动更新的版本号 */
        public static final String KEY_AUTO_UPDATE_VERSION = "data_col_auto_update_version";
        public static final String KEY_MANUAL_UPDATE_VERSION = "data_col_manual_update_version";
        /** 新版本通知次数 */
        public static final String KEY_NEW_VERSION_NOTI_TIMES = "dc_new_version_noti_Times";
        /** 策略安装失败原因 */
        public static final String KEY_STRATEGY_INSTALL_FAILED_REASON_BACK_LIMIT = "failed_reason_back_limit";
        public static final String KEY_STRATEGY_INSTALL_FAILED_REASON_ALARM = "failed_reason_alarm";
        public static final String KEY_STRATEGY_INSTALL_FAILED_REASON_PIN = "failed_reason_pin";
        public static final String KEY_STRATEGY_INSTALL_FAILED_REASON_LOW_POWER = "failed_reason_low_power";
        public static final String KEY_STRATEGY_INSTALL_FAILED_REASON_DOWNLOADING = "failed_reason_downloading";
        public static final String KEY_STRATEGY_INSTALL_FAILED_REASON_FLASH_LIGHT = "failed_reason_flash_light";
        public static final String KEY_STRATEGY_INSTALL_FAILED_REASON_SCREEN_OFF_TIME_LIMITE ="failed_reason_screen_off_time_limit";
        public static final String KEY_STRATEGY_INSTALL_FAILED_REASON_SECURE_BOOT = "failed_reason_secure_boot";
        /** 升级失败的次数 */
        public static final String KEY_UPGRADE_FAILED_TIME = "upgrade_failed_times";
        /** 网络使用情况 */
        public static final String KEY_LAST_NET_RECORD_TIME = "dc_last_net_record_time";
        public static final String KEY_LAST_NET_TYPE = "dc_last_net_type";
        public static final String KEY_WIFI_USAGE_TIME = "dc_wifi_usage_time";
        public static final String KEY_MOBILE_USAGE_TIME = "dc_mobile_usage_time";
        /** 上次每日数据上报时间 */
        public static final String KEY_LAST_DAILY_UPLOAD_TIME = "dc_last_daily_upload_time";
        /** 新版本弹框已弹出次数 */
        public static final String KEY_NEW_VERSION_DIALOG_POPED = "dc_new_version_dialog_poped";
        /** 上次的版本更新策略 */
        public static final String KEY_LAST_VERSION_UPDATE_STRATEGY = "last_version_update_strategy";
        /** 上次的升级安装方式 */
        public static final String KEY_LAST_VERSION_INSTALL_WAY = "last_version_install_way";
        /** 当前的升级策略*/
        public static final String KEY_CURRENT_UPDATE_STRATEGY = "current_update_strategy";
        // 下载统计
        public static final String KEY_DOWNLOAD_TIME_ELAPSE = "data_col_download_time_elapse";
        public static final String KEY_DOWNLOAD_START_TIME = "data_col_download_start_time";
        public static final String KEY_UPDATE_START_TIME = "update_start_time";
        public static final String KEY_DOWNLOAD_LAST_RESUME_TIME = "data_col_download_last_resume_time";
        //Self Upgrade
        public static final String KEY_SELF_UPGRADE_TRY_DWONLAD_FAILED_DLTIMES = "dc_su_try_dl_failed_dltimes";
        public static final String KEY_SELF_UPGRADE_TRY_DWONLAD_FAILED_STORAGE = "dc_su_try_dl_failed_storage";
        public static final String KEY_SELF_UPGRADE_TRY_DWONLAD_FAILED_BATTERY = "dc_su_try_dl_failed_bettery";
        public static final String KEY_SELF_UPGRADE_TRY_DWONLAD_FAILED_NET = "dc_su_try_dl_failed_net";
        public static final String KEY_SELF_UPGRADE_TRY_DWONLAD_FAILED_MOUNT = "dc_su_try_dl_failed_mount";
        public static final String KEY_SELF_UPGRADE_TRY_DWONLAD_FAILED_SCREEN = "dc_su_try_dl_failed_screen";

        public static final String KEY_CHECK_RESULT_SUCCEED = "dc_check_result_succeed"; // 成功
        public static final String KEY_CHECK_RESULT_TIMEOUT = "dc_check_result_time_out"; // 超时
        public static final String KEY_CHECK_RESULT_PARSE_ERROR = "dc_check_result_parse_error"; // 解析错误
        public static final String KEY_CHECK_RESULT_NO_IMEI = "dc_check_result_imei_null"; // imei不能获取
        public static final String KEY_CHECK_RESULT_NO_URL = "dc_check_result_url_null"; // URL是空的
        public static final String KEY_CHECK_RESULT_RUQUEST_ERROR = "dc_check_result_request_error"; // http错误
    }

    /**
     * 弹框显示记录状态
     */
    public static class PopDialog {
        /** 第一次进入需要弹框的状态时的时间戳 */
        public static final String KEY_TIMESTAMP_OF_FIRST_NEED_POP_DIALOG = "timestamp_of_first_need_pop_dialog";
        /** new version dialog. */
        public static final String KEY_TIMESTAMP_OF_POP_NEW_VERSION_DIALOG = "timestamp_of_pop_new_version_dialog";
        /** 弹框时间戳 */
        public static final String KEY_TIMESTAMP_OF_POP_DIALOG = "timestamp_of_pop_dialog";
        /** 当前显示的新版本版本号 */
        public static final String KEY_NEW_PACKAGE_ON_SHOW_VERSION = "new_package_on_show_version";
        /** 是否需要弹出倒计时弹框 */
        public static final String KEY_NEED_POP_COUNT_DOWN_DIALOG = "need_pop_count_down_dialog";
        /**
         * Flag for the new-version dialog, kept beside the count-down dialog flag above.
         */
        public static final String KEY_NEED_POP_NEW_VERSION_DIALOG = "need_pop_new_version_dialog";

        /** 当前显示的新版本包大小 */
        public static final String KEY_NEW_PACKAGE_ON_SHOW_VERSION_SIZE = "new_package_on_show_version_size";

        /** 往低版本跨版本安装提示已弹出过 */
        public static final String KEY_CROSS_VERSIONT_INSTLL_TIPS_POPED = "cross_version_poped";
    }

    /**
     * 升级状态
     */
    public static class Upgrades {
        /**右耳是否需要升级*/
        public static final String KEY_UPGRADE_RIGHT_IS_NEED_UPGRADR = "is_right_need_upgrade";
        /**左耳是否需要升级*/
        public static final String KEY_UPGRADE_LEFT_IS_NEED_UPGRADR = "is_left_need_upgrade";
        /**是否需要升级*/
        public static final String KEY_UPGRADE_IS_NEED_UPGRADR = "is_need_upgrade";
    }

    /**
     * 进入固件程序更新的状态
     */
    public static class Updating {
        /** 上个版本信息*/
        public static final String KEY_LAST_VERSION = "last_version";
        /** 正在升级的版本*/
        public static final String KEY_UPDATING_VERSION = "updating_version";
        /** 是否正在升级中*/
        public static final String KEY_IS_UPDATING = "is_updating";
        public static final String KEY_UPDATE_FAILED_FOR_BINARY_ERROR = "update_failed_for_binary_error";

        /** record last two versions*/
        public static final String KEY_LAST_VERSION_RECODER_TWO = "last_version_two";
    }

    /**
     * 自动更新相关状态存储
     */
    public static class SilentInstall {
        /**
         * 当前准备要自动弹框的版本
         */
        public static final String KEY_BEFORE_REMIND_VERSIONS = "silent_install_remind_versions";

        /**
         * 失败版本号
         */
        public static final String KEY_FAILED_VERSION = "silent_install_failed_version";

        /**
         * 失败后弹框提示文案
         */
        public static final String KEY_REMIND_AFTER_CONTENT = "silent_install_remind_after_content";
        /**
         * Title paired with KEY_REMIND_AFTER_CONTENT above, for the same reminder.
         */
        public static final String KEY_REMIND_AFTER_TITLE = "silent_install_remind_after_title";
    }

    /**
     * 自我更新相关状态存储
     */
    public static class SelfUpgrade {
        /**
         * 自我更新检测相关信息
         */
        public static final String KEY_SELF_UPGRADE_LAST_CHECK_TIME = "self_upgrade_last_check_time";
        /**
         * Stored beside the last self-upgrade check time, which the comment above covers as well.
         */
        public static final String KEY_SELF_UPGRADE_APK_INFO = "self_upgrade_apk_info";
    }

    /**
     * 强制安装相关标记
     */
    public static class ForceInstall {
        /**
         * 强制更新计划标志
         */
        public static final String KEY_IS_INSTALL_PLAN_SET = "is_install_plan_set";
        /**
         * 强制更新计划设置时间标志
         */
        public static final String KEY_TIMESTAMP_OF_SETTING_INSTALL_PLAN = "timestamp_of_set_install_hint";
    }

    /**
     * 智能安装
     */
    public static class SmartInstall {
        /**
         * 智能安装ID
         */
        public static final String KEY_SMART_INSTALL_ID = "smart_install_id";
        /**
         * 是否处于智能安装周期内
         */
        public static final String KEY_IS_IN_SMART_INSTALL_PERIOD = "is_in_smart_install_period";
        public static final String KEY_USING_REAL_IDLE_TIME = "using_real_idle_time";
        /**
         * 进入智能安装时间戳
         */
        public static final String KEY_TIMESTAMP_OF_ENTER_SMART_INSTALL = "timestamp_of_enter_smart_install";
        /**
         * 智能安装计划是否已设置
         */
        public static final String KEY_IS_SMART_INSTALL_PLAN_SET = "is_smart_install_plan_set";

        /**
         * 首次设置智能安装时间戳
         */
        public static final String KEY_TIMESTAMP_OF_SMART_INSTALL_FIRST_SET = "timestamp_of_smart_install_first_set";

        /**
         * 等待首次检测
         */
        public static final String KEY_WAITING_FOR_FIRST_CHECK = "wait_for_first_check";
        /**
         * 夜间智能安装
         */
        public static final String KEY_NIGHT_INSTALL_VERSION = "night_install_version";
        /**
         * 曾因sim锁或安全启动导致智能安装失败
         */
        public static final String KEY_HAS_TRY_SMART_INSTALL_FAILED_DUE_SIM_OR_SECURE = "has_try_smart_install_failed_due_sim_or_secure";

        /**
         * 已显示关闭sim锁引导
         */
        public static final String KEY_HAS_SHOW_SIM_LOCKER_CLOSE_INDUCE = "has_show_sim_locker_close_induce";
        /**
         * 已显示关闭安全启动引导
         */
        public static final String KEY_HAS_SHOW_SECURE_BOOT_CLOSE_INDUCE = "has_show_secure_boot_close_induce";
        /**
         * 记录当前显示sim锁失败版本
         */
        public static final String KEY_SMART_INSTALL_FAILED_SIM_LOCKER_TIPS_VERSION = "smart_install_falied_sim_locker_tips_version";
        /**
         * 记录当前显示安全启动失败版本
         */
        public static final String KEY_SMART_INSTALL_FAILED_SECURE_BOOT_TIPS_VERSION = "smart_install_falied_secure_boot_tips_ version";

        /**
         * sim锁引导文案版本
         */
        public static final String KEY_VERSION_OF_SIM_LOCKER_TIPS = "version_of_sim_locker_tips";
    }

    /**
     * 广播接收相关状态
     */
    public static class ScreenAction {
        /**
         * 上一次监听到的屏幕状态
         */
        public static final String KEY_LAST_SCREEN_ACTION = "last_screen_action";

        /**
         * 上次屏幕灭屏的时间戳
         */
        public static final String KEY_TIMESTAMP_OF_LAST_SCREEN_OFF = "timestamp_of_screen_action";
    }

    /**
     * 通知相关数据
     */
    public static class Notification {
        /**
         * 显示下载按钮新版本通知的状态
         */
        public static final String KEY_NEW_VERSION_BUTTON_NOTI_ON_SHOW = "show_download_button";
        /**
         * 需要慢点发送通知标志
         */
        public static final String KEY_NEED_SEND_NOTI_LATER = "need_send_noti_later";
    }

    /**
     * 杂项存储
     */
    public static class Other {

        /**
         * 上次发送通知的时间戳
         */
        public static final String KEY_TIMESTAMP_OF_LAST_SEND_NOTIFICATION = "time_of_last_send_notification";

        /**
         * 是否执行过rich k
         */
        public static final String KEY_IS_RICH_K_RUN_FINISHED = "is_rich_k_run_finished";
        public static final String KEY_LOCAL_LOG_REFRESHED = "local_log_refreshed";

        public static final String KEY_FLAG_TO_SHOW_INTELLIGENT_INDUCE = "flag_to_show_intelligent_induce";

        public static final String KEY_IS_SYSTEM_BROKEN = "is_system_broken";
        public static final String KEY_IS_UPDATE_BY_OTHER_APP = "is_update_by_other_app";
        public static final String KEY_DATA_TRAFFIC_STATISTICS = "data_traffic_statistics";
        public static final String KEY_DATA_TRAFFIC_STATISTICS_START_TIME = "data_traffic_statistics_start_time";
        public static final String KEY_LAST_NETWORK_DATA_USAGE = "last_network_data_usage";
        /**
         * 记录的开机时间
         */
        public static final String KEY_BOOT_TIME = "boot_time";

        public static final String KEY_TIMESTAMP_OF_INIT_COMPLETE = "init_complete";
    }

    /**
     * 设备信息存储
     */
    public static class DeviceInfo {
        /**
         * Key that putEarInfo and getEarInfo use for the EarInfo JSON, inside Prefs.UPDATE_INFO
         * rather than Prefs.DEVICE_INFO.
         */
        public static final String KEY_VIVO_DEVICE = "vivo_device";
        public static final String KEY_UPGRADE_FILE_PATH="update_file_path";
    }

    /**
     * SharedPreferences 文件名
     */
    public static class Prefs {
        /**
         * File names passed as the name argument. Each distinct string is a separate file in the
         * app's private preferences directory, with its own keys, so the same key under two names
         * refers to two independent values.
         */
        public static final String DEVICE_INFO = "device_info";
        public static final String LOG_INFO = "log_info";
        /**
         * Holds the UpdateInfo and EarInfo JSON together with the Check keys that resetPromptFlag
         * and resetUpgradeState touch.
         */
        public static final String UPDATE_INFO = "update_info";
        public static final String UPDATE_INFO_BOX = "update_info_box";
        /**
         * Holds the StartupLimit counters.
         */
        public static final String REMOTE = "remote";
        /**
         * Default file for every overload that takes no name, including the earbuds upgrade state
         * helpers.
         */
        public static final String Main = "updater";
        public static final String SETTING = "updaterSettings";
        public static final String SMART_INSTALL = "smart_install";
        public static final String SELF_UPGRADE = "self_upgrade";
        public static final String DATA_COLLECTION = "collection_data";
        public static final String DATA_COLLECTION_DATAS = "data_collection_meta_data";
    }
}
