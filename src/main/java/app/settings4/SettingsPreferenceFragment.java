/*
 * Base for settings screens inflated from a preference XML resource that subclasses name, applying
 * card style in tablet mode and copying the screen title to the host activity.
 */
package app.settings4;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.BasePreference;

import app.compat.ViewUtils;
import app.lifecycle.BaseFragment;
import logutil.TwsLogUtils;

public abstract class SettingsPreferenceFragment extends BaseFragment {

    /**
     * The default -1 inflates nothing, as only IDs above zero are added; subclasses override this
     * to supply a screen.
     */
    public int getPreferencesResId() {
        return -1;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        int nPreferencesRes = getPreferencesResId();
        if (nPreferencesRes > 0) {
            addPreferencesFromResource(nPreferencesRes);
        }
    }

    @Override
    public void addPreferencesFromResource(int preferencesResId) {
        if(ViewUtils.isTabletMode()) {
            setCardStyle(true);
        }
        super.addPreferencesFromResource(preferencesResId);
        final androidx.preference.PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            final CharSequence title = screen.getTitle();
            // A null or empty title leaves the activity title unchanged and only logs a warning.
            if (!TextUtils.isEmpty(title)) {
                getActivity().setTitle(title);
                return;
            }
            TwsLogUtils.logWarning("InstrumentedPreferenceFragment", "Screen title missing for fragment " + getClass().getName());
        }
    }
}
