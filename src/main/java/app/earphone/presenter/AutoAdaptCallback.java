/*
 * Applies the result of a settings write to the presenter's cached earbud settings once the
 * request answers. Kind 0 stores value as the left/right auto-adapt setting, and any other kind
 * stores it as the drop reminder.
 */
package app.earphone.presenter;

import androidx.preference.LogJoiner;

import com.vivo.tws.bean.EarbudSettings;

import vipc.helper.ResponseCallback2;

public final class AutoAdaptCallback implements ResponseCallback2 {
    public final int kind;
    public final EarphoneSetPresenter presenter;
    public final int value;

    public AutoAdaptCallback(EarphoneSetPresenter presenter, int value, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.value = value;
    }

    @Override
    public final void onResponse(String str) {
        // The reply string is only logged, and value is applied whatever the reply says.
        int i = kind;
        EarphoneSetPresenter presenter = this.presenter;
        switch (i) {
            case 0:
                LogJoiner.u("onPreferenceChange SET_LEFT_RIGHT_AUTO_ADAPT =>onResponse:", str, "EarphoneSetPresenter");
                EarbudSettings earbudSettings = presenter.earphoneSetBean.earbudSettings;
                // Settings stay null until the settings fetch has parsed a reply, so a write
                // answered before then is not mirrored locally.
                if (earbudSettings != null) {
                    earbudSettings.setLeftRightAutoAdapt(value);
                    return;
                }
                return;
            default:
                LogJoiner.u("onPreferenceChange SET_DROP_REMINDER =>onResponse:", str, "EarphoneSetPresenter");
                EarbudSettings earbudSettings2 = presenter.earphoneSetBean.earbudSettings;
                if (earbudSettings2 != null) {
                    earbudSettings2.setDropReminder(value);
                    return;
                }
                return;
        }
    }
}
