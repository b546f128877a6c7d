package common;

import logutil.TwsLogUtils;

/**
 * Addresses written into logs with all but their end hidden.
 */
public final class AddressMasker {

    private AddressMasker() {
    }

    public static String mask(String address) {
        return TwsLogUtils.maskSensitive(address);
    }
}
