package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class EffectLogger {

    private EffectLogger() {
    }

    public static void logWithId(Object value0, Object value1, String tag) {
        TwsLogUtils.logDebug(tag, "" + value0 + value1);
    }
}
