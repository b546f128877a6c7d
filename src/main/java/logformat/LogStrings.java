package logformat;

/**
 * Starts a log message: prefix, value and suffix in a builder the caller goes on appending to.
 */
public final class LogStrings {

    private LogStrings() {
    }

    public static StringBuilder concat(Object value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}
