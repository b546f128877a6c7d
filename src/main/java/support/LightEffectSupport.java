package support;

import android.os.SystemProperties;

import app.flags.SystemEffectDebug;

/**
 * Debug switches of the view light effects (border highlight, mesh gradient fill), read from
 * system properties like SystemEffectDebug's. With its master switch off, every effect is
 * supported and the requested values are kept.
 */
public final class LightEffectSupport {

    private LightEffectSupport() {
    }

    /** The border highlight is added unless the debug switch turns it off. */
    public static boolean isDebugSupported() {
        return !SystemEffectDebug.systemEffectEnabled || SystemProperties.getBoolean("persist.debug.systemeffect.borderlight", true);
    }

    /** A debug version, when set, replaces the requested border light version. */
    public static int resolveVersion(int version) {
        if (!SystemEffectDebug.systemEffectEnabled) {
            return version;
        }
        return SystemProperties.getInt("persist.debug.systemeffect.borderlight.version", version);
    }

    /** Fill mode 0 draws no fill; any other mode is drawn unless the debug switch turns fills off. */
    public static boolean isEnabled(int fillMode) {
        return fillMode != 0 && (!SystemEffectDebug.systemEffectEnabled || SystemProperties.getBoolean("persist.debug.systemeffect.meshgradient.fill", true));
    }
}
