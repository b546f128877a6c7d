/*
 * Reacts to the privacy dialog's buttons for a RalleLixController: positive posts a
 * TwsDispatchTask carrying this listener, code 24 and the preference onto the controller's
 * main-looper handler, creating that handler first if the controller has none; negative does
 * nothing.
 */
package app.earbud.control;

import android.os.Handler;
import android.os.Looper;

import androidx.preference.Preference;

import com.vivo.tws.privacy.view.PrivacyDemesticDialog;

import app.media.ui.TwsDispatchTask;

public final class PrivacyDialogListener implements PrivacyDemesticDialog.OnDialogListener {
    public final Preference preference;
    public final RalleLixController controller;

    public PrivacyDialogListener(RalleLixController controller,Preference preference) {
        this.preference = preference;
        this.controller = controller;
    }

    @Override
    public void onClickPositive() {
        if (null == this.controller.handler) {
            this.controller.handler = new Handler(Looper.getMainLooper());
        }
        this.controller.handler.post(new TwsDispatchTask(this,24,preference));
    }

    @Override
    public void onClickNegative() {
    }
}
