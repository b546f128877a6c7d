/*
 * Reads OS name and version values of the system build through reflection on hidden platform
 * classes and caches them in static fields. When FeatureFlags.isSupportedDevice() holds, a
 * build-info class is tried first, with SystemProperties.get as the fallback. Version properties
 * are parsed by dropping their first four characters and reading the rest as a float. Every
 * failure is logged and leaves a sentinel instead of throwing.
 */
package com.vivo.upgradelibrary.common.utils;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;

import java.lang.reflect.Method;

public abstract class RomInfo {
    /**
     * Cache for getOsVersion. Any value not above zero means not yet read, so a failed read is
     * retried on the next call.
     */
    public static float osVersion = -1.0f;
    public static float romVersion = -2.0f;
    /**
     * Cache for getOsName; null or empty triggers a new lookup.
     */
    public static String osName = null;

    static {
        // Runs once at class load. Any exception, including a parse failure, is only logged, so
        // loading the class never fails here.
        try {
            if (FeatureFlags.isSupportedDevice()) {
                getRomVersion();
            } else {
                Class spClass = Class.forName("android.os.SystemProperties");
                Method declaredMethod = spClass.getDeclaredMethod("get", new Class[]{String.class, String.class});
                declaredMethod.setAccessible(true);
                // If the property is missing, the four-character default comes back, substring(4)
                // leaves no digits, parseFloat throws and the catch logs it.
                String rom = (String) declaredMethod.invoke(null, new Object[]{"ro.vivo.rom", "@><@"});
                String romVersionValue = (String) declaredMethod.invoke(null, new Object[]{"ro.vivo.rom.version", "@><@"});
                if (!TextUtils.isEmpty("rom_")) {
                    // Results are discarded; only checks that both properties parse.
                    Float.parseFloat(rom.substring(4));
                    Float.parseFloat(romVersionValue.substring(4));
                }
            }
        } catch (Exception e) {
            Logger2.error("h", "get SystemProperties ro.vivo.rom/ro.vivo.rom.version failed.");
        }
    }

    public static boolean isFuntouchOs() {
        // True only when ExtendUtils.isOverseas is false, the OS version is at least 13 and the OS
        // name equals the literal; if either lookup fails, the result is false.
        if (!ExtendUtils.isOverseas && getOsVersion() >= 13.0f && "Funtouch".equals(getOsName())) {
            return true;
        }
        return false;
    }

    public static String getOsName() {
        if (!TextUtils.isEmpty(osName)) {
            return osName;
        }
        // The build-info method is tried first; if it fails or returns empty, the OS-name property
        // is read with an empty default.
        if (FeatureFlags.isSupportedDevice()) {
            try {
                osName = (String) Class.forName("android.os.FtBuild").getMethod("getOsName", new Class[0]).invoke(null, new Object[0]);
            } catch (Exception e) {
                Logger2.warn("h", "getOsVersion error :" + e);
            }
        }
        if (TextUtils.isEmpty(osName)) {
            String name = null;
            try {
                Method declaredMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class, String.class});
                declaredMethod.setAccessible(true);
                name = (String) declaredMethod.invoke(null, new Object[]{"ro.vivo.os.name", ""});
            } catch (Exception e) {
                Logger2.warn("h", "getOsVersionBelowArdQ error :" + e);
            }
            // A failed or empty read stores null or empty, so the next call repeats the whole
            // lookup.
            osName = name;
        }
        return osName;
    }

    private static float getOsVersion() {
        if (!(osVersion > 0.0f)) {
            if (FeatureFlags.isSupportedDevice()) {
                try {
                    osVersion = Float.parseFloat((String) Class.forName("android.os.FtBuild").getMethod("getOsVersion", new Class[0]).invoke(null, new Object[0]));
                } catch (Exception e) {
                    Logger2.warn("h", "getOsVersion error :" + e);
                }
            }
            // The property fallback runs only while the value is still negative, that is, when the
            // build-info call failed or was skipped.
            if (osVersion < 0.0f) {
                try {
                    Method declaredMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class, String.class});
                    declaredMethod.setAccessible(true);
                    // Example: a property whose text after its first four characters is "12.5"
                    // gives 12.5f. A failure resets the cache to -1 so the next call retries.
                    osVersion = Float.parseFloat(((String) declaredMethod.invoke(null, new Object[]{"ro.vivo.rom.version", "@><@"})).substring(4));
                } catch (Exception e) {
                    Logger2.warn("h", "getOsVersionBelowArdQ error :" + e);
                    osVersion = -1.0f;
                }
            }
        }
        return osVersion;
    }

    /**
     * Not cached: each call reads the property again and returns -1 when it is missing or doesn't
     * parse.
     */
    public static float getRomVersion() {
        String defaultValue = "@><@";
        try {
            Method declaredMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class, String.class});
            declaredMethod.setAccessible(true);
            return Float.parseFloat(((String) declaredMethod.invoke(null, new Object[]{"ro.vivo.rom.version", defaultValue})).substring(4));
        } catch (Exception e) {
            Logger2.warn("h", "getOsVersionBelowArdQ error :" + e);
            return -1.0f;
        }
    }
}
