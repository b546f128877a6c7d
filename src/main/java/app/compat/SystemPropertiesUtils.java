/*
 * Reads and writes Android system properties by reflection on SystemProperties, and derives device
 * facts from them: country code, demo mode, super power saving, vendor test and a feature flag.
 * getProperty caches keys that start with ro in a shared concurrent map and reads all other keys
 * fresh; getPropertyImpl does the reflective read for both paths. The demo mode value is kept in a
 * static string once it has been read as non-empty.
 */
package app.compat;

import android.content.Context;
import android.content.res.Resources;
import android.os.LocaleList;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;


import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import logutil.TwsLogUtils;

public abstract class SystemPropertiesUtils {
    private static final HashSet<String> EU_COUNTRY_SET = new HashSet<>(Arrays.asList("MDE", "AFR", "CSA", "PSA", "MEA", "EEA", "ENA", "SCA"));
    /**
     * Holds cached values for ro-prefixed properties; getProperty only adds an entry when the key
     * is absent.
     */
    public static final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();
    /** The last switch values read from the global settings, keyed by setting name. */
    public static final ConcurrentHashMap<String, Boolean> switchCache = new ConcurrentHashMap<>();
    /**
     * Raw ro.device.demo value cached by isDeviceDemoMode; while it is empty, the next call reads
     * the property again.
     */
    public static String deviceDemoMode;

    public static String getProperty(String key, String def) {
        if (!TextUtils.isEmpty(key)) {
            // Keys that begin with ro are cached, in line with Android's read-only properties,
            // whose values don't change once set; every other key is read on each call.
            if (key.startsWith("ro")) {
                if (cache.get(key) == null) {
                    final String property = getPropertyImpl(key, def);
                    // The second check under the lock keeps the first stored value when two
                    // threads read the same key at once.
                    synchronized (cache) {
                        if (cache.get(key) == null) {
                            cache.put(key, property);
                        }
                    }
                }
                String result = String.valueOf(cache.get(key));
                // A property that was cached as empty is never returned; every later call falls
                // through and returns def.
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            } else {
                return getPropertyImpl(key, def);
            }
        }
        return def;
    }

    /**
     * 获取系统属性
     *
     * @param key 系统属性的键
     * @param def 默认值
     * @return 系统属性的值
     */
    public static String getPropertyImpl(String key, String def) {
        try {
            final Class<?> c = Class.forName("android.os.SystemProperties");
            // A null default uses the one-argument get; otherwise the platform itself returns def
            // when the property is unset.
            if (def == null) {
                return (String) c.getMethod("get", String.class).invoke(c, key);
            }
            return (String) c.getMethod("get", String.class, String.class).invoke(c, key, def);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("SystemPropertiesUtils", "getImpl: ", e);
        }
        return def;
    }

    /**
     * 获取应用所在国家代码
     */
    public static String getCountryCode(Context context) {
        // Sources are tried in order until one gives a non-empty value: the region property, the
        // customize property, the SIM network country, the first system locale, and finally the
        // constant CN.
        String countryCode = getProperty("ro.product.country.region", "");
        if (TextUtils.isEmpty(countryCode)) {
            // ROM中的国家code信息
            countryCode = getProperty("ro.product.customize.bbk", "");
        }
        TwsLogUtils.logInfo("SystemPropertiesUtils", "getCountryCodeByProperties: code = " + countryCode);

        if (TextUtils.isEmpty(countryCode)) {
            // Without a context the telephony step is skipped and the locale lookup runs next.
            if (context == null) {
                countryCode = null;
            } else {
                countryCode = ((TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                        .getNetworkCountryIso();
                TwsLogUtils.logInfo("SystemPropertiesUtils", "getCountryCodeBySim: code = " + countryCode);
            }
        }

        if (TextUtils.isEmpty(countryCode)) {
            Locale locale;
            try {
                LocaleList localeList = Resources.getSystem().getConfiguration().getLocales();
                locale = localeList.get(0);
            } catch (Exception e) {
                // If the system locales can't be read, the JVM default locale is used instead.
                locale = Locale.getDefault();
            }
            countryCode = (locale == null) ? null : locale.getCountry();
            TwsLogUtils.logInfo("SystemPropertiesUtils", "getCountryCodeByLocaleConfig: code = " + countryCode);
        }

        if (TextUtils.isEmpty(countryCode)) {
            return "CN";
        }
        // The result is upper-cased, so a network ISO of de becomes DE.
        return !TextUtils.isEmpty(countryCode) ? countryCode.toUpperCase() : "N";
    }

    /**
     * 设备是否是demo模式
     *
     * @return boolean
     */
    public static boolean isDeviceDemoMode() {
        // The property is read only while the cached value is empty; a successful read of 0 is
        // kept, so later calls skip reflection.
        if (TextUtils.isEmpty(deviceDemoMode)) {
            deviceDemoMode = "";
            try {
                final Class<?> clazz = Class.forName("android.os.SystemProperties");
                final Method method = clazz.getMethod("get", String.class, String.class);
                deviceDemoMode = (String) method.invoke(null, "ro.device.demo", "0");
            } catch (Exception e) {
                TwsLogUtils.logInfoWithThrowable("SystemPropertiesUtils", "initDeviceDemoMode e ", e);
            }
        }
        TwsLogUtils.logInfo("SystemPropertiesUtils", "isDeviceDemoMode mDeviceDemoMode= " + deviceDemoMode);
        // Values 1 and 2 both count as demo mode; 0 or any other value does not.
        return TextUtils.equals(deviceDemoMode, "1") || TextUtils.equals(deviceDemoMode, "2");
    }

    /**
     * Super power saving状态: on、off
     *
     * @return Super power saving状态
     */
    public static boolean isSuperPowerSaveOn() {
        // Accepts either on or true, ignoring case. The second read uses a different default, so
        // an unset property fails both checks and gives false.
        return getProperty("sys.super_power_save", "off").equalsIgnoreCase("on")
                || getProperty("sys.super_power_save", "false").equalsIgnoreCase("true");
    }

    public static boolean isSupportFeiyu() {
        try {
            final Class<?> clazz = Class.forName("android.os.SystemProperties");
            final Method method = clazz.getMethod("get", String.class, String.class);
            // Only the exact lowercase string true enables the feature. The property is read
            // twice, once for the log line and once for the result.
            TwsLogUtils.logInfo("SystemPropertiesUtils", "isSupportFeiyu == " + method.invoke(clazz, "persist.vivo.feiyu.enable", "false"));
            return TextUtils.equals("true", (CharSequence) method.invoke(clazz, "persist.vivo.feiyu.enable", "false"));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("SystemPropertiesUtils", "isSupportFeiyu", e);
            return false;
        }
    }

    public static boolean isVendorTest() {
        String strIsVendorTestTws = getProperty("persist.vivo.tws.vivotest", "false");
        // The comparison ignores case, so TRUE, true and True all count.
        final boolean isVendorTestTws = strIsVendorTestTws.equalsIgnoreCase("TRUE");

        TwsLogUtils.logInfo("SystemPropertiesUtils", new StringBuilder("isVendorTest :").append(isVendorTestTws).append(", ")
                .append(SystemProperties.get("persist.vivo.tws.vivotest"))
                .toString());
        return isVendorTestTws;
    }

    /**
     * 设置系统属性
     *
     * @param key   系统属性的键
     * @param value 系统属性的值
     */
    public static void setProperty(String key, String value) {
        // Any failure is only logged; the caller gets no sign that the write did not happen.
        try {
            final Class<?> clazz = Class.forName("android.os.SystemProperties");
            final Method method = clazz.getMethod("set", String.class, String.class);
            method.invoke(clazz, key, value);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("SystemPropertiesUtils", "set: key=" + key + " value=" + value, e);
        }
    }
}
