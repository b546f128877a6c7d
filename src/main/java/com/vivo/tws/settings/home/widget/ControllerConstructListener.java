package com.vivo.tws.settings.home.widget;

import androidx.preference.Preference;

/**
 * Listens to the noise control tabs. onWearStateCheck decides whether a mode may be applied and
 * onTabSelected is told the mode that was finally chosen.
 */
public interface ControllerConstructListener {
    boolean onWearStateCheck(Preference preference, boolean showToast, int mode);

    void onTabSelected(int mode, int first, int second);
}
