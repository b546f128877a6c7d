/*
 * Mirrors a confirmed switch write into the shared bean. Kind 0 stores value as the wear-monitor
 * switch, and any other kind stores it as the anti-wind switch.
 */
package app.earphone.presenter;

import androidx.preference.LogJoiner;

import vipc.helper.ResponseCallback2;

public final class SwitchResponseCallback implements ResponseCallback2 {
    public final int kind;
    public final EarphoneSetPresenter presenter;
    public final int value;

    public SwitchResponseCallback(EarphoneSetPresenter presenter, int value, int kind) {
        this.kind = kind;
        this.value = value;
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(String str) {
        int i = this.kind;
        EarphoneSetPresenter presenter = this.presenter;
        switch (i) {
            case 0:
                // The reply is only logged. Value is stored whatever the reply says, directly on
                // the bean fields rather than on the cached earbud settings.
                LogJoiner.u("onPreferenceChange SET_WEAR_MONITOR =>onResponse:", str, "EarphoneSetPresenter");
                presenter.earphoneSetBean.wearMonitorSwitch = value;
                return;
            default:
                LogJoiner.u("onPreferenceChange SET_NOISE_ANTI_WIND =>onResponse:", str, "EarphoneSetPresenter");
                presenter.earphoneSetBean.noiseAntiWindSwitch = value;
                return;
        }
    }
}
