package device;

import android.os.SystemProperties;

/**
 * Abstract class holding only static values read from system properties.
 */
public abstract class DeviceProperties {
    public static final String model;
    public static int limit;

    static {
        // The solution property is read but its value is not kept.
        SystemProperties.get("ro.vivo.product.solution", "");
        // Read once at class load, so later property changes are not seen.
        model = SystemProperties.get("ro.vivo.product.model", "");
        limit = 10;
    }
}
