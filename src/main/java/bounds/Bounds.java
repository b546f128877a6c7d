package bounds;

/**
 * Throws for an index outside its range.
 */
public final class Bounds {

    private Bounds() {
    }

    public static void fail(String message) {
        throw new IndexOutOfBoundsException(message);
    }
}
