package util;

import app.analytics.DeviceHelper;
import logutil.TwsLogUtils;

/**
 * Device kind checks and address masking for log lines.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isFoldable() {
        return DeviceHelper.Companion.isDeviceType("foldable");
    }

    public static String maskAddress(String address) {
        return TwsLogUtils.maskSensitive(address);
    }
}
