/*
 * Static holder of system property key names, version helpers and an address parity check.
 * isCrossVersion compares only the leading dotted part of two version strings,
 * getVersionStringFromInt splits an integer into three decimal fields for display, and
 * isOddAddressByLastChar reads the parity of an address's last character. The two nested
 * annotation types only carry constant values.
 */
package com.vivo.tws.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class VersionUtils {
    private static final String TAG = "Updater/VersionUtils";

    public static final String PROP_HARDWARE_VERSION = "ro.hardware.bbk";
    public static final String PROP_HARDWARE_VERSION_ARDO = "ro.vivo.hardware.version";

    private static final String PROP_ROM_VERSION =  "ro.vivo.rom.version";
    private static final String PROP_ROM_OS_VERSION =  "ro.vivo.os.version";

    private static final String PROP_FTM_MODE = "persist.sys.vivo.show.device";
    private static final String PROP_FTM_IMEI = "persist.sys.show.device.imei";
    public static final String PROP_CRYPTO_TYPE = "ro.crypto.type";
    private static final String PROP_IMEI = "persist.sys.updater.imei";
    private static final String PROP_RADIO_TYPE =  "persist.vivo.radio.type.abbr";

    private static final String DEFAULT_VALUE_STRING = "null";

    private static final String VALUE_FTM_MODE = "true";

    private static final String PROP_MODEL_NOR = "ro.product.model";
    private static final String PROP_MODEL = "ro.product.model.bbk";
    private static final String PROP_LANGUAGE_RO =  "ro.product.locale.language";
    private static final String PROP_VERSION = "ro.build.version.bbk";
    private static final String PROP_CUSTOMIZE = "persist.sys.vivo.product.cust";
    private static final String PROP_CUSTOMIZE_RO = "ro.product.customize.bbk";
    private static final String PROP_OVERSEAS = "ro.vivo.product.overseas";
    private static final String PROP_OEM = "ro.vivo.oem.name";
    private static final String PROP_OEM_PROJECTS = "ro.build.oem.projects";
    private static final String PROP_ENTRY =  "ro.vivo.op.entry";

    private static final String PROP_AT_LEVEL = "ro.product.upgrade.level";
    private static final String PROP_COUNTRY_REGION = "ro.product.country.region";
    private static final String PROP_CUSTOMIZE_COMERCIAL = "ro.product.customize.comercial";

    private static final String PROP_MODEL_ARDO = "ro.vivo.product.model";
    private static final String PROP_GN = "ro.build.gn.support";
    public static final String PROP_LANGUAGE_PERSIST = "persist.sys.language";

    /**
     * Equals the upper bound that getVersionStringFromInt accepts, so passing it gives v6.55.35.
     */
    public static final int Empty_SOFTWARE_VERION = 0xffff;

    private static final ConcurrentHashMap<String, Object> sRoCache = new ConcurrentHashMap<>();

    /**
     * Returns true when the major part of the new version is greater than that of the old one.
     */
    public static boolean isCrossVersion(String newVserion, String oldVersion) {
        // Null, empty or identical strings never count as crossing.
        if (TextUtils.isEmpty(newVserion) || TextUtils.isEmpty(oldVersion)) {
            return false;
        }
        if (newVserion.equals(oldVersion)) {
            return false;
        }
        // split takes a regex, so the dot is escaped; only index 0 is read, e.g. 3.1.0 vs 2.9.9
        // gives 1 and true, 2.9 vs 2.1 gives 0 and false.
        String[] newVersionSplit = newVserion.split("\\.");
        String[] oldVersionSplit = oldVersion.split("\\.");
        int versionDiff = -1;
        // A non-numeric leading part such as v2 is logged and leaves the -1 default, so the result
        // is false.
        try {
            versionDiff = Integer.parseInt(newVersionSplit[0]) - Integer.parseInt(oldVersionSplit[0]);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Parse version error!", e);
        }
        return versionDiff > 0;
    }

    public static String getVersionStringFromInt(int version) {
        // Values outside 0..0xFFFF return an empty string.
        if (version < 0 || version > 0xFFFF) {
            Log.d(TAG, "getVersionStringFromInt: （" + version + "） version invaild,return null");
            return "";
        }
        // Digits are grouped in pairs from the right, without zero padding: 10203 gives v1.2.3,
        // and 1234 gives v0.12.34.
        String versiontem = "v" + String.valueOf(version / 10000) + "." + String.valueOf(version % 10000 / 100) + "." + String.valueOf(version % 100);
        Log.d(TAG, "getVersionStringFromInt: " + versiontem + " version " + version);
        return versiontem;
    }

    public static boolean isOddAddressByLastChar(String address) {
        if (address == null) {
            return false;
        }
        char lastChar = address.charAt(address.length() - 1);

        // Digit characters have the same parity as their digit ('0' is 48); above '9' the code is
        // shifted by one, so 'A' (65) gives 0 and 'B' gives 1, matching hex digit parity.
        int i = lastChar % 2;
        if (lastChar > '9') {
            i = (lastChar + 1) % 2;
        }
        Log.d(TAG, "getLastIntergerFromAddress: " + lastChar + " value = " + i);
        return i == 1;
    }



    public @interface SmartUpgradeNotify {
        boolean DEFAULT = true;
        boolean ON = true;
        boolean OFF = false;
    }

    /**
     * DEFAULT and OFF share 0, so the default is off, unlike SmartUpgradeNotify, whose default is
     * on.
     */
    public @interface SmartUpgradeState {
        int DEFAULT = 0;
        int OFF = 0;
        int ON = 1;
    }
}
