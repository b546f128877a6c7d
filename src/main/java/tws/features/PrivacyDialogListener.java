/*
 * A dialog callback for the quick-start privacy prompt: accepting passes the stored QuickStartBean
 * to the activity's checkNetworkAndRequest, and declining does nothing. The index argument of the
 * constructor is not kept.
 */
package tws.features;

import com.vivo.tws.feature.TwsQuickStartActivity;
import com.vivo.tws.privacy.view.PrivacyDemesticDialog;

import quickstart.QuickStartBean;

public final class PrivacyDialogListener implements PrivacyDemesticDialog.OnDialogListener {
    public final TwsQuickStartActivity activity;
    public final QuickStartBean next;

    public PrivacyDialogListener(TwsQuickStartActivity activity, QuickStartBean quickStartBean, int index) {
        this.activity = activity;
        this.next = quickStartBean;
    }

    @Override // com.vivo.tws.privacy.view.PrivacyDemesticDialog.OnDialogListener
    public final void onClickNegative() {
    }

    @Override // com.vivo.tws.privacy.view.PrivacyDemesticDialog.OnDialogListener
    public final void onClickPositive() {
        // The request continues only after the user accepts.
        this.activity.checkNetworkAndRequest(this.next);
    }
}
