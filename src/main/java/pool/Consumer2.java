package pool;

/**
 * Takes one value.
 */
public interface Consumer2<T> {
    void accept(T value);
}
