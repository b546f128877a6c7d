package checks;

/**
 * Throws IllegalArgumentException for a requirement on an argument that does not hold.
 */
public final class Requirements {

    private Requirements() {
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
