/*
 * Holds a zero constant and the System.nanoTime value read when the class is first initialised.
 */
package clock;

public abstract class Clock {

    public static final int UNINITIALIZED;
    public static final long startNanos;

    static {
        UNINITIALIZED = 0;
        startNanos = System.nanoTime();
    }
}
