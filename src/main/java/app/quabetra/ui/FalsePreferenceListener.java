package app.quabetra.ui;

import androidx.preference.Preference;
import androidx.preference.w_2;
import androidx.preference.z_2;

/**
 * Always returns false, whatever preference is passed, and keeps no state.
 */
public final class FalsePreferenceListener implements w_2, Preference.OnPreferenceClickListener {
    @Override // androidx.preference.w_2
    public final boolean m(z_2 preference) {
        return false;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
