package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class EffectLog {

    private EffectLog() {
    }

    public static void info(String tag, String msg) {
        TwsLogUtils.logInfo(tag, msg);
    }
}
