package androidx.compose.runtime;

/**
 * Helpers for the changed-argument flags that composable functions pass on: three bits per
 * argument after the first bit.
 */
public final class ChangedFlags {
    /** Low bit of each argument's three-bit group. */
    private static final int CHANGED_LOW_BITS = 0b001_001_001_001_001_001_001_001_001_001_0;
    private static final int CHANGED_HIGH_BITS = CHANGED_LOW_BITS << 1;
    private static final int CHANGED_MASK = ~(CHANGED_LOW_BITS | CHANGED_HIGH_BITS);

    private ChangedFlags() {
    }

    /**
     * Flags handed to a restarted composition: an argument marked "same" or "different" is turned
     * into "static-known" form so the restart does not compare it again.
     */
    public static int u(int flags) {
        int lowBits = flags & CHANGED_LOW_BITS;
        int highBits = flags & CHANGED_HIGH_BITS;
        return (flags & CHANGED_MASK) | (lowBits | (highBits >> 1)) | ((lowBits << 1) & highBits);
    }
}
