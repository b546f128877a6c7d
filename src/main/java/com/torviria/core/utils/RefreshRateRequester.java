package com.torviria.core.utils;

import android.os.SystemClock;
import java.util.HashMap;
import java.util.Map;

/** Requests for a raised display refresh rate during a system animation. Each request is kept, with its end time, until {@link TaskUtils#runTask} releases it. */
public final class RefreshRateRequester {

    static final Map<Long, Long> requests = new HashMap<>();
    private static long nextId = 1;

    private RefreshRateRequester() {
    }

    /** Requests the raised rate for duration ms; returns the request id, released later by id. */
    public static synchronized long a(long duration, int pid, String reason) {
        if (duration <= 0) {
            return -1;
        }
        long id = nextId++;
        requests.put(id, SystemClock.uptimeMillis() + duration);
        WidgetLogUtils.h("RefreshRateRequester", "request " + id + " pid=" + pid + " " + reason + " for " + duration + "ms");
        return id;
    }
}
