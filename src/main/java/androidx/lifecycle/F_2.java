package androidx.lifecycle;

/**
 * A {@link LifecycleRegistry} under the short names its callers use.
 */
public class F_2 extends LifecycleRegistry {

    public F_2(LifecycleOwner provider) {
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
