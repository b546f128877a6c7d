package app.network;

/**
 * What a pool thread of NamedThreadFactory does with a throwable its task let through; the
 * default only logs it (MultiTaskRunnable checks it before logging).
 */
public final class ThreadPriority {
    public static final ThreadPriority defaultPriority = new ThreadPriority();
}
