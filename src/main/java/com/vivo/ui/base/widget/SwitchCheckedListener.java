/*
 * Turns a VMoveBoolButton checked-change event into a PreferenceCheckedCallback call. The call
 * passes the preference this listener was built with and the new checked state. Every type value
 * takes the same default branch, so type does not change behaviour.
 */
package com.vivo.ui.base.widget;

import com.torviria.widget.components.switches.VMoveBoolButton;

public final class SwitchCheckedListener implements VMoveBoolButton.OnCheckedChangeListener {

    public final int type;
    public final PreferenceCheckedCallback owner;
    public final CustomSettingPreference preference;

    public SwitchCheckedListener(PreferenceCheckedCallback PreferenceCheckedCallback, CustomSettingPreference customSettingPreference, int i) {
        this.type = i;
        this.owner = PreferenceCheckedCallback;
        this.preference = customSettingPreference;
    }

    @Override
    public final void onCheckedChanged(VMoveBoolButton VMoveBoolButton, boolean z) {
        switch (this.type) {
            default:
                CustomSettingPreference customSettingPreference = this.preference;
                int i = CustomSettingPreference.DEFAULT_STATE;
                PreferenceCheckedCallback PreferenceCheckedCallback = this.owner;

                // The owner is called without a null check, so a null owner throws here.
                PreferenceCheckedCallback.onPreferenceChecked(customSettingPreference, z);
                return;

        }
    }
}
