package home;

import com.vivo.tws.privacy.view.PrivacyDemesticDialog;

/**
 * For callers that need a listener but no reaction to either button.
 */
public final class NoOpDialogListener implements PrivacyDemesticDialog.OnDialogListener {
    @Override
    public final void onClickNegative() {
    }

    @Override
    public final void onClickPositive() {
    }
}
