/*
 * Handles the positive button of a privacy dialog. It first runs an EarStatusCallback with code 21
 * through runWithEarInfo. It then opens the features introduction for the stored preference,
 * passing the presenter's current device, config bean and dongle flag. The negative button does
 * nothing.
 */
package app.home.presenter;

import android.bluetooth.BluetoothDevice;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.privacy.view.PrivacyDemesticDialog;

import app.callbacks.EarStatusCallback;
import app.home.preference.FeaturesIntroduceHelper;

public final class DongleDialogListener implements PrivacyDemesticDialog.OnDialogListener {
    public final androidx.preference.Preference preference;
    public final HomePresenter presenter;

    public DongleDialogListener(HomePresenter owner, androidx.preference.Preference preference) {
        this.preference = preference;
        this.presenter = owner;
    }

    @Override
    public final void onClickNegative() {
    }

    @Override
    public final void onClickPositive() {
        // Called before the helper, so the ear-info callback is requested ahead of the preference
        // click.
        this.presenter.runWithEarInfo(new EarStatusCallback(21, this));
        // These values are read from the presenter when the button is clicked, not when the
        // listener is built, so they match the device shown at that moment.
        boolean isDongleDevice = this.presenter.getHomeDeviceBean2().isDongleDevice();
        FeaturesIntroduceHelper helper = this.presenter.featuresIntroduceHelper;
        androidx.preference.Preference pref = this.preference;
        BluetoothDevice device = this.presenter.getHomeDeviceBean2().getDevice();
        TwsConfig.TwsConfigBean cfg = this.presenter.getHomeDeviceBean2().getConfigBean();
        helper.onPreferenceClick(pref, device, cfg, isDongleDevice);
    }
}
