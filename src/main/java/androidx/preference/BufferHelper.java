package androidx.preference;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * A readable name for a helper of {@link LogJoiner}.
 */
public final class BufferHelper {

    private BufferHelper() {
    }

    public static FloatBuffer toFloatBuffer(ByteBuffer buffer) {
        return LogJoiner.f(buffer);
    }
}
