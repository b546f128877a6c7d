package checks;

/**
 * Throws IllegalArgumentException with the message when a condition on an argument fails.
 */
public final class Conditions {

    private Conditions() {
    }

    public static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
