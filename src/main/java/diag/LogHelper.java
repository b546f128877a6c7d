package diag;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogHelper {

    private LogHelper() {
    }


    /** Name of a light radius strategy. */
    public static String getStrategyName(int strategy) {
        return logging.LogHelper.strategyName(strategy);
    }
}
