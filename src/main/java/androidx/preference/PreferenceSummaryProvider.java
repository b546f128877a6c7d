package androidx.preference;

/**
 * Gives the summary shown for a {@link BasePreference}, worked out from its current value.
 */
public interface PreferenceSummaryProvider {
    CharSequence d(BasePreference preference);
}
