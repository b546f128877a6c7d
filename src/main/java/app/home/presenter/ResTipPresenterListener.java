/*
 * Carries a theme-screen request through the privacy consent dialog. The constructor fixes the
 * preference, theme value and dongle flag, and a positive answer opens the personalized theme
 * through the presenter's helper, with the device and model read from the presenter at that
 * moment. A negative answer does nothing.
 */
package app.home.presenter;

import androidx.preference.Preference;

import com.vivo.tws.privacy.view.PrivacyDemesticDialog;

/**
 * Privacy answer for a click on the personalized theme: after consent the theme screen opens with
 * the theme value and dongle flag read at click time.
 */
public final class ResTipPresenterListener implements PrivacyDemesticDialog.OnDialogListener {
    public final HomePresenter presenter;
    public final Preference preference;
    /**
     * Held from construction, so later presenter changes don't alter them.
     */
    public final int personalizedTheme;
    public final boolean isDongleDevice;

    public ResTipPresenterListener(HomePresenter owner, Preference preference, int personalizedTheme, boolean isDongleDevice) {
        this.presenter = owner;
        this.preference = preference;
        this.personalizedTheme = personalizedTheme;
        this.isDongleDevice = isDongleDevice;
    }

    @Override
    public final void onClickNegative() {
    }

    @Override
    public final void onClickPositive() {
        HomePresenter p = this.presenter;
        // Stops when the helper, status or its attributes are missing, since the model comes from
        // the attributes.
        if (p.personalizedThemeHelper == null || p.getHomeDeviceBean2().getEarbudStatus() == null
                || p.getHomeDeviceBean2().getEarbudStatus().getAttr() == null) {
            return;
        }
        // Runs the presenter's ear-info step with callback kind 5 before the screen opens.
        p.runWithEarInfo(new HomeCallback(p, 5));
        p.personalizedThemeHelper.openPersonalizedTheme(this.preference, p.getHomeDeviceBean2().getDevice(),
                p.getHomeDeviceBean2().getEarbudStatus().getAttr().getModel(), this.personalizedTheme, this.isDongleDevice);
    }
}
