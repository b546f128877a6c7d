package checks;

/**
 * Throws NullPointerException with the message for a missing value.
 */
public final class NullChecks {

    private NullChecks() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
