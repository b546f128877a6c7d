/*
 * Reads device and build information for update requests. It reads system properties through get,
 * which caches keys starting with "ro"; SIM and network state from Settings.System and
 * ConnectivityManager; and an identifier kept in preferences. It also formats and compares version
 * strings and judges the parity of an address's last hex digit. All members are static and share
 * only the property cache.
 */
package com.vivo.vivotwslibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

import java.util.concurrent.ConcurrentHashMap;

public class VersionUtils {
    private static final String TAG = "Updater/VersionUtils";

    /**
     * Shared across threads. Only keys starting with "ro" are stored, since read-only properties
     * do not change at runtime, and the first value stored for a key is kept.
     */
    private static final ConcurrentHashMap<String, Object> sRoCache = new ConcurrentHashMap<>();

    private static final String VALUE_FTM_MODE = "true";
    private static final String PROP_FTM_MODE = "persist.sys.vivo.show.device";
    private static final String PROP_FTM_IMEI = "persist.sys.show.device.imei";
    private static final String DEFAULT_VALUE_STRING = "null";

    //vivo private property
    private static final String PROP_RADIO_TYPE = "persist.vivo.radio.type.abbr";
    private static final String PROP_LANGUAGE_RO = "ro.product.locale.language";
    public static final String PROP_LANGUAGE_PERSIST = "persist.sys.language";
    public static final String PROP_CRYPTO_TYPE = "ro.crypto.type";
    private static final String PROP_GN  = "ro.build.gn.support";
    public static final String PROP_HARDWARE_VERSION = "ro.hardware.bbk";
    public static final String PROP_HARDWARE_VERSION_ARDO = "ro.vivo.hardware.version";
    private static final String PROP_VERSION = "ro.build.version.bbk";
    private static final String PROP_OVERSEAS = "ro.vivo.product.overseas";
    private static final String PROP_COUNTRY_REGION = "ro.product.country.region";

    private static final String PROP_ENTRY = "ro.vivo.op.entry";
    private static final String PROP_MODEL_NOR = "ro.product.model";

    private static final String PROP_MODEL = "ro.product.model.bbk";
    private static final String PROP_MODEL_ARDO = "ro.vivo.product.model";

    private static final String PROP_OEM_PROJECTS = "ro.build.oem.projects";
    private static final String PROP_OEM = "ro.vivo.oem.name";

    private static final String PROP_ROM_VERSION = "ro.vivo.rom.version";
    private static final String PROP_ROM_OS_VERSION = "ro.vivo.os.version";

    private static final String PROP_CUSTOMIZE = "persist.sys.vivo.product.cust";
    private static final String PROP_CUSTOMIZE_RO = "ro.product.customize.bbk";
    private static final String PROP_CUSTOMIZE_COMERCIAL = "ro.product.customize.comercial";

    private static final String PROP_IMEI = "persist.sys.updater.imei";
    private static final String PROP_AT_LEVEL = "ro.product.upgrade.level";

    /**
     * 两个版本号不同且第一个版本的主版本号大于第二个时返回true
     */
    public static boolean isCrossVersion(String version, String otherVersion) {
        // For example, "3.1" against "2.9.9" gives diff 1 and true, and "2.0" against "10.0" gives
        // -8 and false. A non-numeric first part leaves diff at -1, so parse failures also give
        // false.
        boolean isCross = false;
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(otherVersion) && !version.equals(otherVersion)) {
            String[] versionParts = version.split("\\.");
            String[] otherParts = otherVersion.split("\\.");
            int diff = -1;
            try {
                diff = Integer.parseInt(versionParts[0]) - Integer.parseInt(otherParts[0]);
            } catch (NumberFormatException e) {
                VOSManager.e(TAG, "Parse version error!", e);
            }
            if (diff > 0) {
                isCross = true;
            }
        }
        return isCross;
    }

    public static String getHardwareVersion() {
        return get(PROP_HARDWARE_VERSION_ARDO, "NULL");
    }
    public static String getCustomize() {
        return get(PROP_CUSTOMIZE, "55");
    }

    public static String getCountryRegion() {
        // A region that reads as the "unknown" default, whether missing or literally set so, is
        // reported as "N".
        String region = VersionUtils.get(PROP_COUNTRY_REGION, "unknown");
        if ("unknown".equals(region)) {
            region = "N";
        }
        return region;
    }

    public static String getSoftVersion() {
        return get(PROP_VERSION);
    }

    /**
     * 获取完整软件版本号
     */
    public static String getSoftVersionRaw() {
        return get(PROP_VERSION);
    }

    public static String getDisplayModleImei() {
        if (get(PROP_FTM_MODE).equals(VALUE_FTM_MODE)) {
            return get(PROP_FTM_IMEI);
        } else {
            return "1234567890";
        }
    }

    /**
     * Returns the value EncryptUtil.String2SHA256StrJava derives from the MAC address rather than
     * the address itself.
     */
    public static String getMacEntrypt() {
        String macAddress = MacUtil.getMacAddress();
        String sha256Temp = EncryptUtil.String2SHA256StrJava(macAddress);
        return sha256Temp;
    }

    public static String getUUIDEntrypt(Context context) {
        // Reads the id kept under "UNIQUE_ID". When the entry is empty, a new one is derived from
        // a random UUID and stored, so later calls return that same value.
        String uuid = (String) PrefsUtils.getString(context, "UNIQUE_ID",
            "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = EncryptUtil.String2SHA256StrJava(EncryptUtil.getRandomUUID());
            PrefsUtils.putString(context, "UNIQUE_ID",
                uuid);
        }
        return uuid;
    }

    /**
     * @return 返回自开机后的毫秒数（包含深度睡眠的时间）
     */
    public static String getElapsedTime() {
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    /**
     * @param context Context
     *
     * @return 返回卡1插入设备的时间
     */
    public static String getSim1InsertTime(Context context) {
        // Settings.System.getLong returns the given default 0 when the setting is missing or not a
        // number, so absence shows up as "0".
        return String
            .valueOf(Settings.System.getLong(context.getContentResolver(), "st1", 0));
    }

    public static String getSim2InsertTime(Context context) {
        return String
            .valueOf(Settings.System.getLong(context.getContentResolver(), "st2", 0));
    }

    /**
     * @param context Context
     *
     * @return 返回卡插入设备的总数目
     */
    public static String getSimInsertNum(Context context) {
        return String.valueOf(Settings.System.getInt(context.getContentResolver(), "sf", 0));
    }

    /**
     * @param context Context
     *
     * @return 卡1的运营商
     */
    public static String getSim1OperatorName(Context context) {
        // Settings.System.getString returns null when the setting is missing, so this and the
        // other string readers may return null.
        return Settings.System.getString(context.getContentResolver(), "sn1");
    }

    public static String getSim2OperatorName(Context context) {
        return Settings.System.getString(context.getContentResolver(), "sn2");
    }

    /**
     * @param context Context
     *
     * @return 获取设备当前联网方式
     */
    public static String getConnectionType(Context context) {

        // The literal string "null" is returned when offline and for connected types other than
        // Wi-Fi and mobile.
        String tag = "null";

        ConnectivityManager mConnectivity =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mNetworkInfo = mConnectivity.getActiveNetworkInfo();
        // Covers both having no active network and having one that is still connecting or
        // disconnecting.
        if ((mNetworkInfo == null) || (mNetworkInfo.getState() != NetworkInfo.State.CONNECTED)) {
            return tag;
        }

        switch (mNetworkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                tag = mNetworkInfo.getTypeName();
                break;

            case ConnectivityManager.TYPE_MOBILE:
                // Joins extra info and subtype name, so "internet" and "LTE" give "internet_LTE";
                // a null extra info appears as "null".
                tag = mNetworkInfo.getExtraInfo() + "_" + mNetworkInfo.getSubtypeName();
                break;

            default:
                break;
        }

        return tag;
    }

    public static String getSim1NetState(Context context) {
        return String
            .valueOf(Settings.System.getInt(context.getContentResolver(), "net_state_class_1", 0));
    }

    public static String getSim2NetState(Context context) {
        return String
            .valueOf(Settings.System.getInt(context.getContentResolver(), "net_state_class_2", 0));
    }

    public static String getSim1Type(Context context) {
        return Settings.System.getString(context.getContentResolver(), "sim_type_1");
    }

    public static String getSim2Type(Context context) {
        return Settings.System.getString(context.getContentResolver(), "sim_type_2");
    }

    /**
     * Falls back to Build.DISPLAY when the version property yields nothing.
     */
    public static String getFullVersion() {
        return get(PROP_VERSION, Build.DISPLAY);
    }

    public static String getModel() {
        return getModelIn();
    }

    public static String getModelIn() {
        String version = getFullVersion();
        // Keeps everything up to and including the second underscore: "AB12_X_3.0" has underscores
        // at 4 and 6, giving "AB12_X_". With fewer than two underscores the second indexOf is -1,
        // so the result is empty.
        return version.substring(0, version.indexOf("_", version.indexOf("_") + 1) + 1);
    }

    public static String getRadioType() {
        return get(PROP_RADIO_TYPE, "");
    }

    public static String getOEM() {
        return get(PROP_OEM, "");
    }

    public static String getROMVersion() {
        return get(PROP_ROM_VERSION, "");
    }


    public static String getOEMProjects() {
        return get(PROP_OEM_PROJECTS, "");
    }

    /**
     * GN support
     */
    public static String getGN() {
        return get(PROP_GN, "0");
    }

    /**
     * GN  support
     */
    public static boolean isGNSupport() {
        // True for any value other than "0"; a missing property falls back to "0" and gives false.
        return !"0".equals(getGN());
    }

    public static String getEntry() {
        return get(PROP_ENTRY);
    }

    public static String getPublicModel() {
        return get(PROP_MODEL_NOR);
    }

    public static String getLanguageRo() {
        return get(PROP_LANGUAGE_RO, "unknow");
    }

    public static String getOverseasRo() {
        return get(PROP_OVERSEAS, "no");
    }

    public static String getRomOsVersion() {
        return get(PROP_ROM_OS_VERSION);
    }

    /**
     * Returns defaultValue for a null or empty key. Keys starting with "ro" are read once and
     * cached: the check outside the lock avoids locking on hits, and the recheck inside keeps the
     * first stored value if two threads race. Other keys, such as the persist ones, are read fresh
     * each time because they can change.
     */
    public static String get(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (key.startsWith("ro")) {
            if (sRoCache.get(key) == null) {
                String value = getImpl(key, defaultValue);
                synchronized (sRoCache) {
                    if (sRoCache.get(key) == null) {
                        sRoCache.put(key, value);
                    }
                }
            }
            // The cached value is whatever the first read produced. When it is empty, each caller
            // gets its own defaultValue, so a later caller's default is still honoured.
            String valueStr = String.valueOf(sRoCache.get(key));
            return TextUtils.isEmpty(valueStr) ? defaultValue : valueStr;
        } else {
            return getImpl(key, defaultValue);
        }
    }

    /**
     * Passes a null default, so callers may receive null when the property yields nothing.
     */
    public static String get(String key) {
        return get(key, null);
    }

    /**
     * 将整型版本号转换为字符串，版本号范围（0-65535）
     * eg: 12345 ==》v1.23.45
     * 如果version超出版本范围，则返回null
     *
     * @param version 整型版本号
     */
    public static String getVersionStringFromInt(int version) {
        String versionStr;
        if (version < 0 || version > 65535) {
            VOSManager.d(TAG, "getVersionStringFromInt: version invaild,return null");
            return null;
        }
        // Digits are split by decimal position without zero padding: 12345 gives 1, 23 and 45, but
        // 10203 gives "v1.2.3" and 65535 gives "v6.55.35".
        String primaryVer = String.valueOf(version / 10000);
        String subVer = String.valueOf(version % 10000 / 100);
        String fragVer = String.valueOf(version % 100);
        versionStr = "v" + primaryVer + "." + subVer + "." + fragVer;
        VOSManager.d(TAG, "getVersionStringFromInt: " + versionStr + " version " + version);
        return versionStr;
    }

    /**
     * 地址末位（十六进制）为奇数返回true，偶数或出错返回false。
     *
     * @param address
     */
    public static boolean isOddAddressByLastChar(String address) {
        if (address == null || address.isEmpty()) {
            return false;
        }
        // Digits '0' to '9' have codes 48 to 57, whose parity matches the digit. Letters above '9'
        // flip it: 'A' is code 65 but value 10, so (65 + 1) % 2 gives 0, and 'F' (code 70, value
        // 15) gives 1. Lowercase works the same way, with 'a' at code 97.
        char lastChar = address.charAt(address.length() - 1);
        int value = lastChar % 2;
        if (lastChar > '9') {
            value = (lastChar + 1) % 2;
        }
        VOSManager.d(TAG, "getLastIntergerFromAddress: " + lastChar + " value = " + value);
        return value == 1;
    }

    private static String getImpl(String key, String defaultValue) {
        return "";
    }


}
