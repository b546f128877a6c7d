/*
 * Unchecked exception whose constructors pass any message and cause straight to RuntimeException.
 */
package errors;

public final class WrappedException extends RuntimeException {

    public WrappedException() {
    }

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
