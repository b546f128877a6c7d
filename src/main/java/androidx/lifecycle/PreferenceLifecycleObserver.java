package androidx.lifecycle;

/**
 * A {@link DefaultLifecycleObserver} of the project's preferences.
 */
public interface PreferenceLifecycleObserver extends DefaultLifecycleObserver {
}
