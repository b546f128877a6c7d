/*
 * Observer whose behavior is chosen by a mode fixed at construction, and each mode updates the
 * activity's wifi audio UI. Mode 0 refreshes the subtitle from the dual-ear connection state. Mode
 * 1 applies a new on/off state and ends the switch's loading. Any other mode starts loading on
 * success, then detaches the activity's stored observer from its live data.
 */
package profilesettings;

import androidx.lifecycle.Observer;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity;

import logutil.TwsLogUtils;

public final class ProfileObserver implements Observer {
    public final int mode;
    public final ProfileSettingsActivity activity;

    public ProfileObserver(ProfileSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        ProfileSettingsActivity activity = this.activity;

        switch(mode) {
            case 0:
                activity.updateWifiAudioSubtitle((activity.viewModel).isDualEarConnected());
                break;

            case 1:
                // Any value other than Boolean.TRUE, including null, is treated as off.
                if (Boolean.TRUE.equals(value)) {
                    activity.updateWifiAudioState(true);
                    activity.updateWifiAudioSubtitle(true);
                } else {
                    activity.updateWifiAudioState(false);
                    activity.updateWifiAudioSubtitle(false);
                }

                VLoadingMoveBoolButton wifiAudioSwitch = (VLoadingMoveBoolButton) activity.getWifiAudioSwitch();
                if (wifiAudioSwitch != null) {
                    wifiAudioSwitch.endLoading();
                }

                break;

            default:
                // The value is unboxed in the test below, so it must be non-null here.
                Boolean bool = (Boolean) value;
                var loadingButton = (VLoadingMoveBoolButton) activity.getWifiAudioSwitch();
                if (bool && loadingButton != null) {
                    loadingButton.startLoading();
                } else {
                    TwsLogUtils.logWarning("_ProfileSettingsActivity", "turn on wifi audio failed");
                }

                // Clearing the reference after removal means a repeated call skips the removal.
                if (activity.liveData != null) {
                    activity.liveData.removeObserver(activity.stateObserver);
                    activity.liveData = null;
                }

                break;
        }
    }
}
