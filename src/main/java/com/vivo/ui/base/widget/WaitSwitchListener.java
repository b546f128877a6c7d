/*
 * Handles the wait phase of a VMoveBoolButton toggle. Types 0 and 1 run identical code: they offer
 * the inverse of the button's state to handleSwitchChange and, on refusal, flip the button
 * themselves. Any other type drives the Wi-Fi audio switch of ProfileSettingsActivity. It detaches
 * stateObserver from the previous LiveData and records the requested state in the view model. It
 * then starts a coroutine that reports into a fresh MutableLiveData and observes that with
 * stateObserver. The activity's liveData field holds the one LiveData this path is observing.
 */
package com.vivo.ui.base.widget;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity;
import com.vivo.tws.settings.wifiaudio.DualWifiAudioController;
import com.vivo.tws.settings.wifiaudio.SwitchStateLiveDataCoroutine;
import com.vivo.tws.settings.wifiaudio.WifiAudioDeviceNamesFlow;

import kotlinx.coroutines.CoroutineShortcuts;

import logutil.TwsLogUtils;

import app.quabetra.ui.QuabeTraSwitchListener;

/**
 * The target's class depends on type. Types 0 and 1 cast it to QuabeTraSwitchListener. Any
 * other value casts it to ProfileSettingsActivity, so a mismatched target throws on the first
 * wait.
 */
public final class WaitSwitchListener implements VMoveBoolButton.OnWaitListener {

    public final int type;
    public final Object target;

    public WaitSwitchListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onWait(VMoveBoolButton VMoveBoolButton) {
        switch (this.type) {
            case 0:
                // The target must be both a SwitchTarget and a QuabeTraSwitchListener, because it
                // is cast to each in turn.
                SwitchTarget switchTarget = (SwitchTarget) this.target;
                boolean isChecked = !VMoveBoolButton.isChecked();
                int defaultType = TWSSwitchButtonPreference.DEFAULT_TYPE;
                // On refusal the button is set to the inverse of its current state, and the logged
                // value is computed the same way just before.
                if (!((QuabeTraSwitchListener) switchTarget).handleSwitchChange(isChecked)) {
                    TwsLogUtils.logDebug("TWSSwitchButtonPreference", "setOnWaitChangeListener#setChecked: " + !VMoveBoolButton.isChecked());
                    VMoveBoolButton.setChecked(!VMoveBoolButton.isChecked());
                }
                return;
            // Same steps as type 0.
            case 1:
                SwitchTarget switchTarget2 = (SwitchTarget) this.target;
                boolean isChecked2 = !VMoveBoolButton.isChecked();
                int defaultType2 = TWSSwitchButtonPreference.DEFAULT_TYPE;
                if (!((QuabeTraSwitchListener) switchTarget2).handleSwitchChange(isChecked2)) {
                    TwsLogUtils.logDebug("TWSSwitchButtonPreference", "setOnWaitChangeListener#setChecked: " + !VMoveBoolButton.isChecked());
                    VMoveBoolButton.setChecked(!VMoveBoolButton.isChecked());
                }
                return;
            default:
                ProfileSettingsActivity profileSettingsActivity = (ProfileSettingsActivity) this.target;
                LiveData previousLiveData = profileSettingsActivity.liveData;
                // Detaching the old source first means this path keeps at most one LiveData
                // feeding stateObserver, so results from an earlier toggle stop reaching the
                // activity.
                if (previousLiveData != null) {
                    previousLiveData.removeObserver(profileSettingsActivity.stateObserver);
                    profileSettingsActivity.liveData = null;
                }
                // z is 1 when the button is unchecked now, so the request is to turn on. Example:
                // an unchecked button gives z = 1, and setWifiAudioChecked receives true.
                int z = VMoveBoolButton.isChecked() ? 0 : 1;
                profileSettingsActivity.viewModel.setWifiAudioChecked(profileSettingsActivity.getString(2131822611), z != 0);
                DualWifiAudioController dualWifiAudioController = profileSettingsActivity.viewModel.wifiAudioController;
                MutableLiveData switchLiveData = null;
                // Turning on launches WifiAudioDeviceNamesFlow, and turning off launches
                // SwitchStateLiveDataCoroutine with z = 0. Both run in the controller's scope and
                // post into a new MutableLiveData.
                if (z != 0) {
                    // With no controller, switchLiveData stays null, a warning is logged and
                    // liveData becomes null, so the next toggle has nothing to detach.
                    if (dualWifiAudioController != null) {
                        MutableLiveData liveData = new MutableLiveData();
                        CoroutineShortcuts.q(dualWifiAudioController.getScope(), null, new WifiAudioDeviceNamesFlow(dualWifiAudioController, liveData), 3);
                        switchLiveData = liveData;
                    }
                    if (switchLiveData != null) {
                        switchLiveData.observe(profileSettingsActivity, profileSettingsActivity.stateObserver);
                    } else {
                        TwsLogUtils.logWarning("_ProfileSettingsActivity", "turn on wifi audio failed, live data is null");
                    }
                    // This is assigned even when null, replacing the reference cleared above.
                    profileSettingsActivity.liveData = switchLiveData;
                } else {
                    if (dualWifiAudioController != null) {
                        switchLiveData = new MutableLiveData();
                        CoroutineShortcuts.q(dualWifiAudioController.getScope(), null, new SwitchStateLiveDataCoroutine(dualWifiAudioController, z, switchLiveData), 3);
                    }
                    if (switchLiveData != null) {
                        switchLiveData.observe(profileSettingsActivity, profileSettingsActivity.stateObserver);
                    } else {
                        TwsLogUtils.logWarning("_ProfileSettingsActivity", "switch wifi audio failed, live data is null");
                    }
                    profileSettingsActivity.liveData = switchLiveData;
                }
                return;
        }
    }
}
