/*
 * Static forwarders: logPrefixed calls LogJoiner.x and toFloatBuffer returns LogJoiner.f's result,
 * both passing their arguments unchanged.
 */
package androidx.preference;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Readable names for two helpers of {@link LogJoiner}.
 */
public final class LogBufferUtils {

    private LogBufferUtils() {
    }

    public static void logPrefixed(int value, String message, String tag) {
        LogJoiner.x(value, message, tag);
    }

    public static FloatBuffer toFloatBuffer(ByteBuffer buffer) {
        return LogJoiner.f(buffer);
    }
}
