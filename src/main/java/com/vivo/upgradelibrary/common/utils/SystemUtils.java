/*
 * Gathers device facts from system properties, the package manager, settings and accessibility
 * services, mostly via reflection on hidden platform classes. Build number, device type and
 * supported ABIs are cached in static fields after the first non-empty read; failed reads leave
 * the cache empty and retry on the next call. Class loading reads the chipset property to set
 * isMtk. Errors are logged and turned into defaults such as false, "phone" or null rather than
 * thrown.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;

import java.lang.reflect.Method;
import java.util.Arrays;

public abstract class SystemUtils {
    /**
     * Set once in the static block. Class loading also calls through
     * ModuleBridgeHolder.config, which must therefore be non-null before SystemUtils is
     * first used.
     */
    public static final boolean isMtk;
    /**
     * Always false: the static block assigns it the constant.
     */
    public static final boolean sIsMulSimCard;
    /**
     * Cache for getBuildNumber; it stays null if every lookup throws.
     */
    public static String buildNumber;
    public static String deviceType;
    public static String supportedAbis;

    static {
        getSystemProperty("ro.vivo.op.entry", "no").contains("CTCC");
        ModuleBridgeHolder.config.getFileHasher();
        // Only an exact "MTK" value sets isMtk; a missing property gives "" and therefore false.
        String systemProperty = getSystemProperty("ro.vivo.product.solution", "");
        "QCOM".equals(systemProperty);
        isMtk = "MTK".equals(systemProperty);
        sIsMulSimCard = false;
        Logger2.debug("SystemUtils", "isMtk " + isMtk + " isMulSimCard " + sIsMulSimCard);
    }

    /**
     * Uses the one-argument SystemProperties.get. A null or empty value, or a reflection failure,
     * yields defaultValue; e.g. an unset key with default "no" returns "no".
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value;
        try {
            value = (String) Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{key});
        } catch (Exception e) {
            Logger2.debug("SystemUtils", "Exception:" + e, (Throwable) e);
            value = defaultValue;
        }
        return (value == null || value.length() == 0) ? defaultValue : value;
    }

    /**
     * Compares the app id of this package's uid with 1000, the platform system UID. uid % 100000
     * strips the per-user offset, so 1001000 (user 10) also counts. Flag 128 is GET_META_DATA. A
     * lookup failure returns false.
     */
    public static boolean isSystemUid(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        int uid;
        try {
            uid = packageManager.getApplicationInfo(context.getPackageName(), 128).uid % 100000;
        } catch (Exception e) {
            Logger2.error("SystemUtils", "getuid : Exception:" + e);
            return false;
        }
        if (uid == 1000) {
            return true;
        }
        return false;
    }

    /**
     * After the first call the cache is non-empty, so the reflective lookup runs at most once. It
     * falls back to "phone" when the class is absent or returns empty.
     */
    public static String getDeviceType() {
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType;
        }
        try {
            Class deviceInfoClass = Class.forName("android.util.FtDeviceInfo");
            Method declaredMethod = deviceInfoClass.getDeclaredMethod("getDeviceType", new Class[0]);
            declaredMethod.setAccessible(true);
            deviceType = (String) declaredMethod.invoke(null, new Object[0]);
        } catch (Exception e) {
            Logger2.debug("SystemUtils", "getDeviceType is not rom ");
        }
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "phone";
        }
        return deviceType;
    }

    /**
     * Prefers the internet-name property, then the market-name property, then Build.MODEL; a
     * property that is empty or equals "unknown" is skipped. A chosen name gets the fixed brand
     * prefix and a space unless it already contains that word in any letter case.
     */
    public static String getProductName() {
        String unknown = "unknown";
        String internetName = getSystemProperty("ro.vivo.internet.name", unknown);
        if (!TextUtils.isEmpty(internetName) && !unknown.equals(internetName)) {
            return !internetName.toLowerCase().contains("vivo") ? "vivo ".concat(internetName) : internetName;
        }
        String marketName = getSystemProperty("ro.vivo.market.name", unknown);
        if (!unknown.equals(marketName) && !TextUtils.isEmpty(marketName)) {
            return !marketName.toLowerCase().contains("vivo") ? "vivo ".concat(marketName) : marketName;
        }
        return Build.MODEL;
    }

    public static boolean isLowPowerMode(Context context) {
        if (context == null) {
            return false;
        }
        float osVersion = RomInfo.osVersion;
        boolean isVos = false;
        try {
            isVos = "vos".equals((String) Class.forName("android.os.FtBuild").getMethod("getOsName", new Class[0]).invoke(null, new Object[0]));
        } catch (Exception e) {
            Logger2.warn("h", "isVos() Exception:" + e);
        }
        // When the OS name from the build-info class equals "vos", the PowerManager power-save
        // flag decides. Otherwise the power_save_type system setting decides: only 2 counts as low
        // power, and a missing setting reads as 1.
        if (isVos) {
            PowerManager powerManager = (PowerManager) context.getSystemService("power");
            if (powerManager != null) {
                return powerManager.isPowerSaveMode();
            }
            return false;
        }
        try {
            if (Settings.System.getInt(context.getContentResolver(), "power_save_type", 1) == 2) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger2.error("SystemUtils", "checkLowPowerMode : Exception:" + e);
            return false;
        }
    }

    /**
     * Computed once and cached. A network-access version is used when the net-entry property is
     * "yes"; an operator version when the op-entry property contains "CMCC_RW" or is exactly
     * "CMCC"; otherwise the bbk build version. Each read defaults to Build.DISPLAY.
     */
    public static String getBuildNumber() {
        if (TextUtils.isEmpty(buildNumber)) {
            try {
                Class spClass = Class.forName("android.os.SystemProperties");
                Class[] paramTypes = {String.class, String.class};
                float osVersion = RomInfo.osVersion;
                Method declaredMethod = spClass.getDeclaredMethod("get", paramTypes);
                declaredMethod.setAccessible(true);
                if ("yes".equals((String) declaredMethod.invoke(null, new Object[]{"ro.vivo.net.entry", "no"}))) {
                    buildNumber = (String) declaredMethod.invoke(null, new Object[]{"ro.build.netaccess.version", Build.DISPLAY});
                } else {
                    String opEntry = (String) declaredMethod.invoke(null, new Object[]{"ro.vivo.op.entry", "no"});
                    if (!TextUtils.isEmpty(opEntry) && opEntry.contains("CMCC_RW") || "CMCC".equals(opEntry)) {
                        buildNumber = (String) declaredMethod.invoke(null, new Object[]{"ro.vivo.op.entry.version", Build.DISPLAY});
                    } else {
                        String versionKey = "ro.build.version.bbk";
                        String version = (String) declaredMethod.invoke(null, new Object[]{versionKey, Build.DISPLAY});
                        String defaultCustomize = "N";
                        String customize = (String) declaredMethod.invoke(null, new Object[]{"ro.product.customize.bbk", defaultCustomize});
                        // A customisation code inserts a suffix before the first underscore, e.g.
                        // "PD1234_A_1.0" with "CN-DX" becomes "PD1234-DX_A_1.0". For "CN-YD" on
                        // model PD1421, the model token is changed instead. A version without an
                        // underscore stays unchanged.
                        if (version.indexOf("_") >= 0) {
                            if ("CN-YD".equals(customize)) {
                                if ("PD1421".equals((String) declaredMethod.invoke(null, new Object[]{"ro.vivo.product.model", "unknown"}))) {
                                    version = version.replaceFirst("PD1421D", "PD1421L");
                                } else {
                                    version = version.replaceFirst("_", "-YD_");
                                }
                            } else if ("CN-DX".equals(customize)) {
                                version = version.replaceFirst("_", "-DX_");
                            } else if ("CN-YD-A".equals(customize)) {
                                version = version.replaceFirst("_", "-YD-A_");
                            } else if ("CN-YD-B".equals(customize)) {
                                version = version.replaceFirst("_", "-YD-B_");
                            }
                        }
                        buildNumber = version;
                    }
                }
            } catch (Exception e) {
                Logger2.error("SystemUtils", "getBuildNumber error ");
            }
        }
        return buildNumber;
    }

    /**
     * Checks, in order, that RomInfo.isFuntouchOs holds, that touch exploration is on, and that
     * the colon-separated enabled-services setting lists the fixed accessibility service
     * component. The outcome is reported only through the debug log, and any exception ends in the
     * false log line.
     */
    public static void updateTalkBackState(Context context) {
        if (context == null) {
            return;
        }
        try {
            if (!RomInfo.isFuntouchOs()) {
                Logger2.debug("SystemUtils", "is not os2.0");
                return;
            }
            AccessibilityManager accessibilityManager =
                    (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (!accessibilityManager.isTouchExplorationEnabled()) {
                Logger2.debug("SystemUtils", "isTouchExplorationEnabled false");
                return;
            }
            String enabledServices = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (TextUtils.isEmpty(enabledServices)) {
                Logger2.debug("SystemUtils", "enabledServicesSetting empty");
                return;
            }
            TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
            simpleStringSplitter.setString(enabledServices);
            ComponentName componentName =
                    new ComponentName("com.google.android.marvin.talkback", "com.google.android.marvin.talkback.TalkBackService");
            while (simpleStringSplitter.hasNext()) {
                // unflattenFromString returns null for malformed entries, which are skipped;
                // compareTo == 0 means both package and class match.
                ComponentName enabledComponent = ComponentName.unflattenFromString(simpleStringSplitter.next());
                if (enabledComponent != null && enabledComponent.compareTo(componentName) == 0) {
                    Logger2.debug("SystemUtils", "updateTalkBackState true");
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.debug("SystemUtils", "updateTalkBackState " + e.getMessage());
        }
        Logger2.debug("SystemUtils", "updateTalkBackState false");
    }

    public static String getSupportedAbis() {
        if (!TextUtils.isEmpty(supportedAbis)) {
            return supportedAbis;
        }
        // Arrays.toString gives a bracketed, comma-separated list such as "[arm64-v8a,
        // armeabi-v7a]". That string is never empty, so the cache is set on the first call.
        supportedAbis = Arrays.toString(Build.SUPPORTED_ABIS);
        return supportedAbis;
    }
}
