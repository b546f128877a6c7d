package utils;

import monitor.ServiceMonitor;

/** System-side helpers of the earbud service. */
public final class SystemUtils {

    private SystemUtils() {
    }

    /** The service's monitor, started once the activity observers are registered. */
    public static ServiceMonitor obtainMonitor() {
        return ServiceMonitor.INSTANCE;
    }
}
