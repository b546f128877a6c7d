package anim.util;

import android.os.SystemProperties;

/**
 * Utility class to query the super power save state.
 */
public abstract class PowerSaveUtil {

    /**
     * Check if super power save is enabled.
     *
     * @return true if super power save is enabled
     */
    public static boolean isSuperPowerSaveEnabled() {
        String superPowerProperty = "sys.super_power_save";
        // Yields false when the property is not set.
        return SystemProperties.getBoolean(superPowerProperty, false);
    }
}
