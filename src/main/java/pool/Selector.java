/*
 * Declares a test on an object and a way to produce one.
 */
package pool;

public interface Selector {
    boolean accepts(Object obj);

    Object choose();
}
