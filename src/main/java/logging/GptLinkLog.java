package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class GptLinkLog {

    private GptLinkLog() {
    }

    public static void logWelbeZoDebug(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }
}
