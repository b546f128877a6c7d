/*
 * Returns false from both click callbacks, the one taking BasePreference and Preference's
 * onPreferenceClick, so every click is reported as not handled.
 */
package app.quabetra.ui;

import androidx.preference.Preference;
import androidx.preference.PreferenceClickListener;
import androidx.preference.BasePreference;

public final class FalsePreferenceListener implements PreferenceClickListener, Preference.OnPreferenceClickListener {
    @Override // androidx.preference.PreferenceClickListener
    public final boolean m(BasePreference preference) {
        return false;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
