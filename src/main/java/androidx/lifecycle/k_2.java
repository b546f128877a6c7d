package androidx.lifecycle;

/**
 * A {@link DefaultLifecycleObserver} of the project's preferences.
 */
public interface k_2 extends DefaultLifecycleObserver {
}
