package random;

import java.util.Random;

/**
 * One java.util.Random per thread, for releases where the thread-local generator is not used.
 */
public final class LegacyRandom extends RandomSource {
    private final ThreadLocal<Random> local = new ThreadLocal<Random>() {
        @Override
        protected Random initialValue() {
            return new Random();
        }
    };

    @Override
    public Random getRandom() {
        return local.get();
    }
}
