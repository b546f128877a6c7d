package androidx.preference;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Readable names for two helpers of {@link E_2}.
 */
public final class LogBufferUtils {

    private LogBufferUtils() {
    }

    public static void logPrefixed(int value, String message, String tag) {
        E_2.x(value, message, tag);
    }

    public static FloatBuffer toFloatBuffer(ByteBuffer buffer) {
        return E_2.f(buffer);
    }
}
