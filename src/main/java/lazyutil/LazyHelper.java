package lazyutil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

/**
 * Lazy values for static state that is only read on one thread.
 */
public final class LazyHelper {

    private LazyHelper() {
    }

    /** Computed on the first getValue, without locking. */
    public static <T> Lazy<T> createUnsafeLazy(Function0<? extends T> initializer) {
        return LazyKt.lazy(LazyThreadSafetyMode.NONE, initializer);
    }
}
