package format;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogFormatUtils {

    private LogFormatUtils() {
    }

}
