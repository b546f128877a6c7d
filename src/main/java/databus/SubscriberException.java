/*
 * Unchecked wrapper that the method finder throws when a class's methods cannot be read.
 */
package databus;

public final class SubscriberException extends RuntimeException {
    private static final long serialVersionUID = -2912559384646531479L;

    public SubscriberException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
