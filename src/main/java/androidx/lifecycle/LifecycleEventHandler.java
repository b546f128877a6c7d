package androidx.lifecycle;

/**
 * A {@link LifecycleEventObserver} whose handler is named c.
 */
public interface LifecycleEventHandler extends LifecycleEventObserver {

    void c(LifecycleOwner source, Lifecycle.Event event);

    @Override
    default void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        c(source, event);
    }
}
