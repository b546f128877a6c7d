package androidx.lifecycle;

/**
 * A {@link LifecycleRegistry} under the short names its callers use.
 */
public class BaseLifecycleRegistry extends LifecycleRegistry {

    public BaseLifecycleRegistry(LifecycleOwner provider) {
        super(provider);
    }

    public void a(LifecycleObserver observer) {
        addObserver(observer);
    }

    public void b(LifecycleObserver observer) {
        removeObserver(observer);
    }

    public void e(Lifecycle.Event event) {
        handleLifecycleEvent(event);
    }
}
