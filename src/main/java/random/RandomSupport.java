/*
 * Holds the shared DEFAULT instance and chooses, once at class load, which RandomSource backs
 * nextInt: LegacyRandom below SDK 34, otherwise ThreadLocalRandomSource.
 */
package random;

import pd.SdkInfo;
import random2.ThreadLocalRandomSource;

public abstract class RandomSupport {

    public static final DefaultRandom DEFAULT = new DefaultRandom();

    public static final RandomSource IMPL;

    static {
        Integer SDK_INT = SdkInfo.SDK_INT;

        // A null SDK_INT takes the ThreadLocalRandomSource branch, the same as SDK 34 and above.
        if (SDK_INT != null && SDK_INT < 34) {
            IMPL = new LegacyRandom();
        } else {
            IMPL = new ThreadLocalRandomSource();
        }
    }

    /** A random int from 0 (inclusive) to until (exclusive). */
    public static int nextInt(int until) {
        return IMPL.getRandom().nextInt(until);
    }

    public RandomSupport() {}

    public RandomSupport(int ignored) {}
}
