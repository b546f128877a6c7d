package com.vivo.vcodecommon.io;

/**
 * Closing helpers of the SDK.
 */
public final class IoUtil {

    private IoUtil() {
    }

    /**
     * Closes the resource if there is one, ignoring any failure to close.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignore) {
            // Nothing useful can be done when close fails.
        }
    }
}
