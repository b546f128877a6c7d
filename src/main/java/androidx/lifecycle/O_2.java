package androidx.lifecycle;

/**
 * An {@link Observer} of a {@link K_2}.
 */
public interface O_2<T> extends Observer<T> {
}
