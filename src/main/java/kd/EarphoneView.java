/*
 * Lets the earphone settings presenter drive its screen through this contract: it reads the
 * context, asks for the upgrade or close-service dialogs, sets the service switch, and receives
 * preference changes.
 */
package kd;

import android.content.Context;

import androidx.preference.Preference;

import com.vivo.tws.settings.moreset.presenter.EarphoneSetPresenter;

/**
 * What the earphone settings presenter asks of its screen.
 */
public interface EarphoneView {

    Context getContext();

    void showUpgradeDialog(EarphoneSetPresenter.UPGRADE_TYPE type);

    void showCloseServiceDialog();

    void setServiceSwitch(boolean on);

    boolean onPreferenceChanged(Preference preference, Object newValue);
}
