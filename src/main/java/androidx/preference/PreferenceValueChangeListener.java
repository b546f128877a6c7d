package androidx.preference;

/**
 * Told when the user changes the value of a {@link BasePreference}; returns true to keep the new value.
 */
public interface PreferenceValueChangeListener {
    boolean f(BasePreference preference, Object newValue);
}
