/*
 * Dialog listener whose positive button asks the presenter to show feedback. The negative button
 * does nothing, so dismissing the dialog leaves all state unchanged.
 */
package app.home.presenter;

import com.vivo.tws.privacy.view.PrivacyDemesticDialog;

public final class PrivacyDialogListener implements PrivacyDemesticDialog.OnDialogListener {
    public final HomePresenter presenter;

    public PrivacyDialogListener(HomePresenter owner) {
        this.presenter = owner;
    }

    @Override
    public final void onClickNegative() {
    }

    @Override
    public final void onClickPositive() {
        presenter.showFeedback();
    }
}
