package checks;

/**
 * Throws for a broken precondition with the caller's message.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /** An index outside its range. */
    public static void fail(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void invalidArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void invalidState(String message) {
        throw new IllegalStateException(message);
    }
}
