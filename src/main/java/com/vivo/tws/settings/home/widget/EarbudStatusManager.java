package com.vivo.tws.settings.home.widget;

import android.content.DialogInterface;

import app.handler2.MultiTypeHolder;
import app.home.presenter.HomePresenter;

/**
 * Listener of DeviceActionViewPreference's unpair dialog, set on both buttons. Only the positive
 * button acts: it unpairs through the home presenter held by connectAction, passing on whether
 * the dongle label was shown, as the dialog-less dongle click does.
 */
public final class EarbudStatusManager implements DialogInterface.OnClickListener {
    public final DeviceActionViewPreference preference;
    public final boolean removeDongle;

    public EarbudStatusManager(DeviceActionViewPreference preference, boolean removeDongle) {
        this.preference = preference;
        this.removeDongle = removeDongle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        MultiTypeHolder connectAction = this.preference.connectAction;
        if (connectAction != null && connectAction.target != null) {
            ((HomePresenter) connectAction.target).onClickUnpairButton(this.removeDongle);
        }
    }
}
