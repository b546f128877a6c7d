package text;

/**
 * Joins the parts of a log line.
 */
public final class LogHelper {

    private LogHelper() {
    }

    /** A builder that already holds all parts, in order, for the caller to append to. */
    public static StringBuilder builderOf(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /** All parts joined in order. */
    public static String concat(Object... parts) {
        return builderOf(parts).toString();
    }
}
