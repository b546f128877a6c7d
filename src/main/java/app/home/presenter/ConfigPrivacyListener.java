/*
 * Handles the positive button of a privacy dialog by asking the presenter to check resources for
 * the current config model with mode 1; the negative button does nothing.
 */
package app.home.presenter;

import com.vivo.tws.privacy.view.PrivacyDemesticDialog;

public final class ConfigPrivacyListener implements PrivacyDemesticDialog.OnDialogListener {
    public final HomeDeviceCallback owner;

    public ConfigPrivacyListener(HomeDeviceCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClickNegative() {
    }

    @Override
    public final void onClickPositive() {
        HomeDeviceCallback callback = this.owner;
        // Without a config bean there is no model to check, and getModel would throw.
        if (callback.presenter.getHomeDeviceBean2().getConfigBean() != null) {
            HomePresenter.checkResBean(callback.presenter, callback.presenter.getHomeDeviceBean2().getConfigBean().getModel(), 1);
        }
    }
}
