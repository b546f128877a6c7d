package refcount;

/**
 * Counts the holders of a shared resource; callback.onZero runs when the last one releases it.
 */
public final class RefCounter {
    public int refCount;
    public Callback callback;

    public interface Callback {
        void onZero();
    }
}
