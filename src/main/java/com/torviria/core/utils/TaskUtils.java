package com.torviria.core.utils;

/** Releases the refresh-rate requests of {@link g_2}. */
public final class TaskUtils {

    private TaskUtils() {
    }

    /** Releases the request with this id. */
    public static void runTask(long requestId) {
        synchronized (g_2.class) {
            g_2.requests.remove(requestId);
        }
    }
}
