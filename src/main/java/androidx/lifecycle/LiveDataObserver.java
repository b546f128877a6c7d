package androidx.lifecycle;

/**
 * An {@link Observer} of a {@link BaseLiveData}.
 */
public interface LiveDataObserver<T> extends Observer<T> {
}
