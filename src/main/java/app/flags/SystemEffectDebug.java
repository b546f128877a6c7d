/*
 * Debug switches for system effects, read from persistent system properties. The master switch and
 * the debug server flag are read once when the class loads. The per-feature switches are read on
 * every call and take effect only when the master switch is on.
 */
package app.flags;

import android.os.SystemProperties;

public abstract class SystemEffectDebug {
    public static final boolean systemEffectEnabled;
    public static final boolean debugServerEnabled;
    public static volatile boolean initialized;

    static {
        boolean enabled = false;
        boolean debugServer = false;
        try {
            enabled = SystemProperties.getBoolean("persist.debug.systemeffect.enable", false);
            // The debug server flag requires the master switch, and the short-circuit skips its
            // property read when the switch is off.
            debugServer = enabled && SystemProperties.getBoolean("persist.debug.systemeffect.debugserver", false);
        } catch (Exception e) {
            // Properties could not be read: the flags keep what was read so far
        }
        systemEffectEnabled = enabled;
        debugServerEnabled = debugServer;
    }

    /**
     * The logging and debug text switches default off and need the master switch on as well as
     * their own property.
     */
    public static boolean isAnimationCallbackLogEnabled() {
        return systemEffectEnabled && SystemProperties.getBoolean("persist.debug.systemeffect.animationCallbackLog", false);
    }

    public static boolean isDebugTextEnabled() {
        return systemEffectEnabled && SystemProperties.getBoolean("persist.debug.systemeffect.debugtext", false);
    }

    /**
     * The drawing switches default on. With the master switch off they always return true; with it
     * on, each can be turned off by setting its property to false.
     */
    public static boolean isBlurNodeEnabled() {
        return !systemEffectEnabled || SystemProperties.getBoolean("persist.debug.systemeffect.blurnode", true);
    }

    public static boolean isDrawNodeEnabled() {
        return !systemEffectEnabled || SystemProperties.getBoolean("persist.debug.systemeffect.drawnode", true);
    }

    public static boolean isDrawPathEnabled() {
        return !systemEffectEnabled || SystemProperties.getBoolean("persist.debug.systemeffect.drawpath", true);
    }

    public static boolean isDrawRectEnabled() {
        return !systemEffectEnabled || SystemProperties.getBoolean("persist.debug.systemeffect.drawrect", true);
    }

    public static boolean isDrawRoundRectEnabled() {
        return !systemEffectEnabled || SystemProperties.getBoolean("persist.debug.systemeffect.drawroundrect", true);
    }
}
