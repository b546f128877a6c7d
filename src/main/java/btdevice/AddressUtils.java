package btdevice;

import logutil.TwsLogUtils;

/**
 * Addresses written into logs with all but their end hidden.
 */
public final class AddressUtils {

    private AddressUtils() {
    }

    public static String maskAddress(String address) {
        return TwsLogUtils.maskSensitive(address);
    }
}
