/*
 * Handles the positive button of a privacy dialog. It runs an EarStatusCallback with code 22
 * through runWithEarInfo, then starts the version upgrade for the stored preference. The upgrade
 * gets the presenter's current device, OTA state and config bean. The negative button does
 * nothing.
 */
package app.home.presenter;

import android.bluetooth.BluetoothDevice;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.privacy.view.PrivacyDemesticDialog;

import app.callbacks.EarStatusCallback;
import app.home.preference.EarbudsUpdateHelper;

public final class OtaDialogListener implements PrivacyDemesticDialog.OnDialogListener {
    public final androidx.preference.Preference preference;
    public final HomePresenter presenter;

    public OtaDialogListener(HomePresenter owner, androidx.preference.Preference preference) {
        this.preference = preference;
        this.presenter = owner;
    }

    @Override
    public final void onClickNegative() {
    }

    @Override
    public final void onClickPositive() {
        // Called before the helper, so the ear-info callback is requested ahead of the upgrade
        // handling.
        this.presenter.runWithEarInfo(new EarStatusCallback(22, this));
        EarbudsUpdateHelper helper = this.presenter.versionUpgradeHelper;
        androidx.preference.Preference pref = this.preference;
        BluetoothDevice device = this.presenter.getHomeDeviceBean2().getDevice();
        // Read when the button is clicked, so the upgrade helper sees the latest stored OTA state,
        // not the one from when the listener was built.
        OtaState otaState = this.presenter.getHomeDeviceBean2().getOtaState();
        TwsConfig.TwsConfigBean cfg = this.presenter.getHomeDeviceBean2().getConfigBean();
        helper.handleVersionUpgrade(pref, device, otaState, cfg);
    }
}
