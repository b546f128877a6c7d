/*
 * Unchecked exception that wraps another throwable as its cause.
 */
package app.compat;

public final class RuntimeWrapperException extends RuntimeException {
    private static final long serialVersionUID = 858774075258496016L;

    public RuntimeWrapperException(Throwable cause) {
        super(cause);
    }
}
