/*
 * Reads device capabilities from platform feature and build classes that it reaches only through
 * reflection, so the code still runs where those classes are absent. The static helpers resolve
 * the reflected methods on first use and cache them in volatile static fields. When a method is
 * missing or its call fails, they return a default value, false or 0. getInstance builds one
 * instance, and its constructor fills the deviceType and systemEffectType statics and the space
 * and border light fields. isSystemEffectSupported combines the cached ROM version and overseas
 * flag with debug system properties to decide whether system effects are on.
 */
package app.flags;

import android.os.SystemProperties;

import java.lang.reflect.Method;

import app.analytics.DeviceHelper;
import app.json.CommonUtils;
import errors.ErrorLog;

public final class DeviceUtils {
    /**
     * Set once under the class lock in getInstance. Because it is volatile, a thread that sees it
     * non-null also sees the fields the constructor wrote.
     */
    public static volatile DeviceUtils instance = null;
    public static String deviceType = "phone";
    public static int systemEffectType = 0;
    /**
     * NaN marks a value not yet read. getRomVersion replaces it with the reflected value or with
     * 0.0f, so a failed read is cached too and is not retried.
     */
    public static volatile float romVersion = Float.NaN;
    /**
     * Stays null until isSystemEffectSupported first resolves it. Every failure path stores
     * Boolean.FALSE, so the lookup is not repeated.
     */
    public static volatile Boolean overSeas = null;
    public static volatile boolean featureReflectInited = false;
    public static volatile boolean buildReflectInited = false;
    public static volatile Method isFeatureSupportMethod = null;
    public static volatile Method getFeatureAttributeMethod = null;
    public static volatile Method isOverSeasMethod = null;
    public static volatile Method getRomVersionMethod = null;
    /**
     * These three fields stay at -1 when the feature is unsupported or when its attribute does not
     * parse as an int.
     */
    public int borderLightVersion = -1;
    public int spaceLevel = -1;
    public int spaceVersion = -1;

    /**
     * Each lookup has its own try block. A failure, such as a NumberFormatException from parseInt,
     * is logged and the later lookups still run.
     */
    public DeviceUtils() {
        try {
            if (isFeatureSupported("vivo.software.systemeffect")) {
                String value = getFeatureAttribute("vivo.software.systemeffect", "system_effect_type", "0");
                // With the "0" default, a missing attribute or reflection method gives 0. A
                // non-numeric value throws, and systemEffectType then keeps its previous value.
                systemEffectType = Integer.parseInt(value);
                DeviceHelper.logInfo("DeviceUtils", "system effect type = " + systemEffectType);
            } else {
                DeviceHelper.logInfo("DeviceUtils", "system effect type not support");
            }
        } catch (Exception e) {
            ErrorLog.logWithMessage(e, new StringBuilder("system effect type error = "), "DeviceUtils");
        }
        try {
            String orElse = (String) CommonUtils.getSystemProperty("ro.vivo.device.type", "phone");
            // This writes a static field, so deviceType reads "phone" until the first instance is
            // built.
            deviceType = orElse;
            DeviceHelper.logInfo("DeviceUtils", "deviceType = " + orElse);
        } catch (Exception e2) {
            ErrorLog.logWithMessage(e2, new StringBuilder("deviceType e : "), "DeviceUtils");
        }
        try {
            if (isFeatureSupported("vivo.software.spacesystem")) {
                this.spaceLevel = Integer.parseInt(getFeatureAttribute("vivo.software.spacesystem", "level", "-1"));
            }
        } catch (Exception e3) {
            ErrorLog.logWithMessage(e3, new StringBuilder("system space type error = "), "DeviceUtils");
        }
        try {
            if (isFeatureSupported("vivo.software.spacesystem")) {
                this.spaceVersion = Integer.parseInt(getFeatureAttribute("vivo.software.spacesystem", "version", "-1"));
            }
        } catch (Exception e4) {
            ErrorLog.logWithMessage(e4, new StringBuilder("system space version error = "), "DeviceUtils");
        }
        try {
            if (isFeatureSupported("vivo.software.spacesystem.borderlight")) {
                this.borderLightVersion = Integer.parseInt(getFeatureAttribute("vivo.software.spacesystem.borderlight", "version", "-1"));
            }
        } catch (Exception e5) {
            ErrorLog.logWithMessage(e5, new StringBuilder("system space close border light feature error = "), "DeviceUtils");
        }
    }

    /**
     * Double-checked locking: the unsynchronized flag test keeps later calls lock-free, and the
     * second test inside the lock stops a waiting thread from repeating the lookup. The flag is
     * set after the try/catch, so after a failed lookup both methods stay null and are never
     * looked up again. isFeatureSupported and getFeatureAttribute then return their defaults.
     */
    public static void initFeatureReflection() {
        if (!featureReflectInited) {
            synchronized (DeviceUtils.class) {
                if (featureReflectInited) {
                    return;
                }
                try {
                    Class<?> ftFeatureClass = Class.forName("android.util.FtFeature");
                    isFeatureSupportMethod = ftFeatureClass.getMethod("isFeatureSupport", String.class);
                    getFeatureAttributeMethod = ftFeatureClass.getMethod("getFeatureAttribute", String.class, String.class, String.class);
                } catch (Exception e) {
                    DeviceHelper.logError("DeviceUtils", "FtFeature reflect init failed: " + e.getMessage());
                }
                featureReflectInited = true;
            }
        }
    }

    /**
     * Uses the same one-time pattern as initFeatureReflection, here for the build class's two
     * no-argument static methods, which getRomVersion and isSystemEffectSupported use.
     */
    public static void initBuildReflection() {
        if (!buildReflectInited) {
            synchronized (DeviceUtils.class) {
                if (buildReflectInited) {
                    return;
                }
                try {
                    Class<?> ftBuildClass = Class.forName("android.os.FtBuild");
                    isOverSeasMethod = ftBuildClass.getMethod("isOverSeas", new Class[0]);
                    getRomVersionMethod = ftBuildClass.getMethod("getRomVersion", new Class[0]);
                } catch (Exception e) {
                    DeviceHelper.logError("DeviceUtils", "FtBuild reflect init failed: " + e.getMessage());
                }
                buildReflectInited = true;
            }
        }
    }

    public static float getRomVersion() {
        if (!Float.isNaN(romVersion)) {
            return romVersion;
        }
        initBuildReflection();
        if (getRomVersionMethod == null) {
            romVersion = 0.0f;
            return 0.0f;
        }
        try {
            Object result = getRomVersionMethod.invoke(null, new Object[0]);
            // A null or non-Float result counts as 0.0f and is cached just like a real version.
            float romVersionInner = result instanceof Float ? (Float) result : 0.0f;
            romVersion = romVersionInner;
            return romVersionInner;
        } catch (Exception e) {
            ErrorLog.logWithMessage(e, new StringBuilder("ftBuildGetRomVersion error: "), "DeviceUtils");
            romVersion = 0.0f;
            return 0.0f;
        }
    }

    /**
     * Returns defaultValue in three cases: the method could not be resolved, invoke threw, or the
     * result is not a String (null included).
     */
    public static String getFeatureAttribute(String feature, String tag, String defaultValue) {
        initFeatureReflection();
        if (getFeatureAttributeMethod == null) {
            return defaultValue;
        }
        try {
            Object result = getFeatureAttributeMethod.invoke(null, feature, tag, defaultValue);
            return result instanceof String ? (String) result : defaultValue;
        } catch (Exception e) {
            ErrorLog.logWithMessage(e, new StringBuilder("ftGetFeatureAttribute error: "), "DeviceUtils");
            return defaultValue;
        }
    }

    /**
     * A null or non-Boolean result counts as unsupported, as does any reflection failure.
     */
    public static boolean isFeatureSupported(String feature) {
        initFeatureReflection();
        if (isFeatureSupportMethod == null) {
            return false;
        }
        try {
            Object result = isFeatureSupportMethod.invoke(null, feature);
            return (result instanceof Boolean) && (Boolean) result;
        } catch (Exception e) {
            ErrorLog.logWithMessage(e, new StringBuilder("ftIsFeatureSupport error: "), "DeviceUtils");
            return false;
        }
    }

    /**
     * The volatile field plus the second null check under the lock make concurrent first calls
     * construct only one DeviceUtils.
     */
    public static DeviceUtils getInstance() {
        if (instance == null) {
            synchronized (DeviceUtils.class) {
                if (instance == null) {
                    instance = new DeviceUtils();
                }
            }
        }
        return instance;
    }

    public static boolean isSystemEffectSupported() {
        float systemVersion = getRomVersion();
        boolean isOverSeasInner = false;
        // Once cached, the stored value is used and no reflection runs.
        if (overSeas != null) {
            isOverSeasInner = overSeas;
        } else {
            initBuildReflection();
            if (isOverSeasMethod == null) {
                overSeas = Boolean.FALSE;
            } else {
                try {
                    Object result = isOverSeasMethod.invoke(null, new Object[0]);
                    isOverSeasInner = (result instanceof Boolean) && (Boolean) result;
                    overSeas = isOverSeasInner;
                } catch (Exception e) {
                    ErrorLog.logWithMessage(e, new StringBuilder("ftBuildIsOverSeas error: "), "DeviceUtils");
                    overSeas = Boolean.FALSE;
                }
            }
        }
        // The version threshold is 16.0, or 7.0 when the overseas flag is set. For example, ROM
        // 15.0 on a non-overseas build gives 15 < 16, so the version check then passes only if the
        // debug version switch is set.
        float limitationSystemVersion = 16.0f;
        if (isOverSeasInner) {
            limitationSystemVersion = 7.0f;
        }
        // The first debug property, default false, can force the version check to pass. The
        // second, default true, can turn the result off whatever the version.
        boolean higherThanLow = systemVersion >= limitationSystemVersion || SystemProperties.getBoolean("persist.debug.systemeffect.support.version.switch", false);
        boolean result2 = SystemProperties.getBoolean("persist.debug.systemeffect.switch", true);
        return higherThanLow && result2;
    }
}
