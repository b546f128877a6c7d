package androidx.preference;

/**
 * Told of clicks on a {@link BasePreference}; returns true when it handled the click.
 */
public interface PreferenceClickListener {
    boolean m(BasePreference preference);
}
