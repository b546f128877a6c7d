/*
 * Receives a CustomSettingPreference and its new checked state from SwitchCheckedListener.
 */
package com.vivo.ui.base.widget;

public interface PreferenceCheckedCallback {
    void onPreferenceChecked(com.vivo.ui.base.widget.CustomSettingPreference customSettingPreference, boolean z);
}
