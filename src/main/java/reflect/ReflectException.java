package reflect;

/**
 * Checked, so callers must handle it. Converted failures keep the original exception as cause.
 */
public final class ReflectException extends Exception { // Custom exception class for reflection operations
    public ReflectException(String message) { // Constructor with only message parameter
        super(message); // Call parent Exception constructor with message
    }

    public ReflectException(String message, Throwable cause) { // Constructor with message and cause
        super(message, cause); // Call parent Exception constructor with message and cause
    }
}
