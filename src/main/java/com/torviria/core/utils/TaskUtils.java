package com.torviria.core.utils;

/** Releases the refresh-rate requests of {@link RefreshRateRequester}. */
public final class TaskUtils {

    private TaskUtils() {
    }

    /** Releases the request with this id. */
    public static void runTask(long requestId) {
        synchronized (RefreshRateRequester.class) {
            RefreshRateRequester.requests.remove(requestId);
        }
    }
}
