/*
 * Handles the positive button of a privacy dialog. It runs an EarStatusCallback with code 20
 * through runWithEarInfo, then opens a personalized theme for the stored preference with the
 * stored mode and enabled flag. The negative button does nothing.
 */
package app.home.presenter;

import app.callbacks.EarStatusCallback;
import com.vivo.tws.privacy.view.PrivacyDemesticDialog;

public final class NoiseDialogListener implements PrivacyDemesticDialog.OnDialogListener {
    public final androidx.preference.Preference preference;
    public final int mode;
    public final boolean enabled;
    public final HomePresenter presenter;

    public NoiseDialogListener(HomePresenter owner, androidx.preference.Preference preference, int mode, boolean enabled) {
        this.preference = preference;
        this.mode = mode;
        this.enabled = enabled;
        this.presenter = owner;
    }

    @Override
    public final void onClickNegative() {
    }

    @Override
    public final void onClickPositive() {
        this.presenter.runWithEarInfo(new EarStatusCallback(20, this));
        // The device and model are read when the button is clicked. This line needs an earbud
        // status that has attributes; a null status would throw NullPointerException.
        presenter.personalizedThemeHelper.openPersonalizedTheme(this.preference, this.presenter.getHomeDeviceBean2().getDevice(), this.presenter.getHomeDeviceBean2().getEarbudStatus().getAttr().getModel(), mode, enabled);
    }
}
