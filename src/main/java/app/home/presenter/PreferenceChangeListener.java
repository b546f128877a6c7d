package app.home.presenter;

import androidx.preference.Preference;

import com.vivo.tws.privacy.view.PrivacyDemesticDialog;

/**
 * Privacy answer for a click on the features introduction: after consent the click goes on as if
 * no dialog had been needed.
 */
public final class PreferenceChangeListener implements PrivacyDemesticDialog.OnDialogListener {
    public final HomePresenter presenter;
    public final Preference preference;

    public PreferenceChangeListener(HomePresenter owner, Preference preference) {
        this.presenter = owner;
        this.preference = preference;
    }

    @Override
    public final void onClickNegative() {
    }

    @Override
    public final void onClickPositive() {
        HomePresenter p = this.presenter;
        if (p.featuresIntroduceHelper == null || p.getHomeDeviceBean2() == null) {
            return;
        }
        p.runWithEarInfo(new HomeCallback(p, 7));
        p.featuresIntroduceHelper.onPreferenceClick(this.preference, p.getHomeDeviceBean2().getDevice(), p.getHomeDeviceBean2().getConfigBean(), p.getHomeDeviceBean2().isDongleDevice());
    }
}
