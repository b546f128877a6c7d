package com.vivo.systemlighteffect.gyroscope;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

import logging.LogUtils;

/**
 * Debug switches of the attitude sensor, kept in Settings.System, and the ROM call that holds
 * the GPU frequency of a view root while a material follows the sensor.
 */
public final class SensorAngleUtils {
    private static final String TAG = "SensorAngleUtils";
    /** Verbose logging of the sensor classes, fixed when the class loads. */
    public static final boolean logDebug = Log.isLoggable("SensorAngle", Log.DEBUG);

    private SensorAngleUtils() {
    }

    /** The application context, or the given one when it has none; null for a null context. */
    public static Context getAppLicationContext(Context context) {
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        return appContext == null ? context : appContext;
    }

    private static int getInt(Context context, String key, int def) {
        if (context == null) {
            return def;
        }
        try {
            return Settings.System.getInt(context.getContentResolver(), key, def);
        } catch (Exception e) {
            LogUtils.w(TAG, "getInt " + key + ": " + e);
            return def;
        }
    }

    /** The sensor is switched off; nothing then registers for its samples. */
    public static boolean isSensorDisable(Context context) {
        return getInt(context, "sensor_angle_disable", 0) == 1;
    }

    /** Whether angle changes are pushed to the UI; on unless the setting is 0. */
    public static boolean getSensorUiRefresh(Context context) {
        return getInt(context, "sensor_angle_ui_refresh", 1) != 0;
    }

    /** The sensor config below is taken from the settings instead of the built-in one. */
    public static boolean debugSensor(Context context) {
        return getInt(context, "sensor_angle_debug", 0) == 1;
    }

    // The defaults are the built-in config of SensorAngleManager.
    public static int getSensorDelay(Context context) {
        return getInt(context, "sensor_angle_delay", 1);
    }

    public static int getSensorType(Context context) {
        return getInt(context, "sensor_angle_type", 66629);
    }

    public static int getSensorMode(Context context) {
        return getInt(context, "sensor_angle_mode", 1);
    }

    public static int getSensorAngle(Context context) {
        return getInt(context, "sensor_angle_angle", 3);
    }

    public static int getSensorAxis(Context context) {
        return getInt(context, "sensor_angle_axis", 0);
    }

    public static int getSensorUiFps(Context context) {
        return getInt(context, "sensor_angle_ui_fps", 30);
    }

    /**
     * Asks the ROM's view root to hold (or release) the GPU frequency for value ms; stock
     * Android has no such method and the call is skipped.
     */
    public static void setMaterialSuppressedGpuFreq(Object viewRootImpl, boolean suppressed, int value) {
        if (viewRootImpl == null) {
            return;
        }
        try {
            Method method = viewRootImpl.getClass().getMethod("setMaterialSuppressedGpuFreq", boolean.class, int.class);
            method.invoke(viewRootImpl, suppressed, value);
        } catch (Exception e) {
            if (logDebug) {
                LogUtils.d(TAG, "setMaterialSuppressedGpuFreq: " + e);
            }
        }
    }
}
