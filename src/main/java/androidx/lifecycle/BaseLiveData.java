package androidx.lifecycle;

/**
 * A {@link LiveData} under the short names its callers use.
 */
public class BaseLiveData<T> extends LiveData<T> {

    public BaseLiveData() {
        super();
    }

    public BaseLiveData(T value) {
        super(value);
    }

    /** The current value. */
    public T d() {
        return getValue();
    }

    /** Observes while the owner is at least started. */
    public void e(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }

    /** Sets the value; main thread only. */
    public void h(T value) {
        setValue(value);
    }

    public void i(Observer<? super T> observer) {
        removeObserver(observer);
    }

    public void j(LifecycleOwner owner) {
        removeObservers(owner);
    }

    /** Posts the value to the main thread. */
    public void k(T value) {
        postValue(value);
    }
}
