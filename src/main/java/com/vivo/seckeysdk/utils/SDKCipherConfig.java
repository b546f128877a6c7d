package com.vivo.seckeysdk.utils;

/**
 * Switches of the key SDK read by the cipher: whether an update-key response may be cached, how
 * long (in milliseconds), and whether the app-side vcode module is used.
 */
public class SDKCipherConfig {
    public static boolean cacheUpdateKeyResponse = false;
    public static int cacheResponseMaxTime = 0;
    private static boolean useModuleVCode = false;

    public static boolean isUseModuleVCode() {
        return useModuleVCode;
    }
}
