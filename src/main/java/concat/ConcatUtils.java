package concat;

import logutil.TwsLogUtils;

/**
 * Finishes messages built in a StringBuilder and logs values under a tag.
 */
public final class ConcatUtils {

    private ConcatUtils() {
    }

    /** The builder with the value and then the suffix appended, as text. */
    public static String appendAndFinish(StringBuilder sb, String suffix, Object value) {
        return sb.append(value).append(suffix).toString();
    }

    public static void logValue(Object value, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value);
    }
}
