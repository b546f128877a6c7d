package androidx.preference;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * A readable name for a helper of {@link E_2}.
 */
public final class BufferHelper {

    private BufferHelper() {
    }

    public static FloatBuffer toFloatBuffer(ByteBuffer buffer) {
        return E_2.f(buffer);
    }
}
