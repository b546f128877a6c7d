package com.vivo.upgradelibrary.normal.util;

/**
 * The placeholder IMEI that a phone reports when it has no real one; it is sent as empty.
 */
public final class ImeiUtils {
    public static final String invalidImei = "123456789012345";

    private ImeiUtils() {
    }
}
