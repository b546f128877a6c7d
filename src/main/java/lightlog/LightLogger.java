package lightlog;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LightLogger {

    /** Light effect logging follows the phone's debug logging switch. */
    public static boolean enabled = debug.DebugFlags.isDebug();
    /** State changes are logged while logging is on. */
    public static boolean stateLogEnabled = enabled;

    private LightLogger() {
    }

    public static void info(String msg) {
        TwsLogUtils.logDebug("LightLogger", msg);
    }
}
