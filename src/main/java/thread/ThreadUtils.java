package thread;

/**
 * Static front of {@link ThreadPoolManager}.
 */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** Runs on the main thread. */
    public static void post(Runnable runnable) {
        ThreadPoolManager.getInstance().post(runnable);
    }
}
