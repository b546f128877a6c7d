package hc;

import logutil.TwsLogUtils;

/**
 * Device addresses written into logs with all but their end hidden.
 */
public final class DeviceLogUtils {

    private DeviceLogUtils() {
    }

    public static String formatDevice(String address) {
        return TwsLogUtils.maskSensitive(address);
    }
}
