package app.home.preference;

import android.content.Context;

/**
 * Mutable holder; the context field may be reassigned and is null until set.
 */
public final class PreferenceFragmentHolder {
    public Context context;
}
