package com.vivo.vcodeimpl.utils;

import java.util.UUID;

/**
 * Device and record facts the SDK puts into its events.
 */
public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    /**
     * A new record id (rid), unique for every stored event: a random UUID without its dashes.
     */
    public static String generateRid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Same as generateRid.
     */
    public static String createRecordId() {
        return generateRid();
    }
}
