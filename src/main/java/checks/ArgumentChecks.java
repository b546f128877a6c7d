package checks;

/**
 * Throws for an argument outside what the callee accepts.
 */
public final class ArgumentChecks {

    private ArgumentChecks() {
    }

    public static void failWithMessage(String message) {
        throw new IllegalArgumentException(message);
    }
}
