/*
 * View-model variant for a pairing window hosted in a dialog, bound to a
 * WithDialogCaltaVoBeanCase. Option views are posted only while that bean case has not dismissed
 * its dialog for the keyguard. On unlock the dialog is rebuilt if hidden and shown again, and the
 * deferred tap is replayed.
 */
package app.msg;

import android.os.Messenger;
import android.view.View;

import app.dongle.CaltaVoBeanCase;
import app.dongle.WithDialogCaltaVoBeanCase;
import app.caltavo.dialog.CaltaVoDialog;

import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.service.TwsCaltaVoViewService;
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoView;
import com.android.vivo.tws.fastpairlibrary.databinding.DialogTwsCaltaVoBinding;

import logutil.TwsLogUtils;

public final class WithDialogCaltaVoViewModel extends CaltaVoViewModel {
    @Override
    public final void showOptionView(CaltaVoUI caltaVoUI) {
        TwsLogUtils.logInfo("WithDialogTwsCaltaVoViewModel", "onFoundTwsOptionView");
        CaltaVoBeanCase beanCase = this.beanCase;
        // A bean case of any other type, or a null one, blocks every option view.
        if (beanCase instanceof WithDialogCaltaVoBeanCase && !((WithDialogCaltaVoBeanCase) beanCase).dismissedForKeyguard) {
            super.showOptionView(caltaVoUI);
        }
    }

    /**
     * Unlike the base version, this does not post an option view itself, though a replayed tap may
     * still do so.
     */
    @Override
    public final void onReceiveUserPresent() {
        TwsLogUtils.logInfo("WithDialogTwsCaltaVoViewModel", "onReceiveUserPresent");
        TwsCaltaVoViewService mine = this.viewService;
        if (mine != null) {
            TwsLogUtils.logInfo("TwsCaltaVoViewService", "onRestart");
            CaltaVoDialog caltaVoDialog = mine.dialog;
            if (caltaVoDialog != null) {
                DialogTwsCaltaVoBinding dialogTwsCaltaVoBinding = caltaVoDialog.binding;
                // Rebinding runs only when the dialog is hidden. The view model, dimensions and
                // bean are bound before setupContentView and initView so the content is built from
                // current data.
                if (!caltaVoDialog.isShowing()) {
                    dialogTwsCaltaVoBinding.setViewModel(mine.viewModel);
                    dialogTwsCaltaVoBinding.setViewDimension(mine.getLayoutConfig());
                    caltaVoDialog.applyDialogDimension();
                    if (dialogTwsCaltaVoBinding.getViewModel() != null) {
                        dialogTwsCaltaVoBinding.setViewBean(dialogTwsCaltaVoBinding.getViewModel().data);
                    }
                    caltaVoDialog.setupContentView();
                    TwsCaltaVoView twsCaltaVoView = dialogTwsCaltaVoBinding.pairView;
                    // Throws NullPointerException when pairView is null, before initView is
                    // reached.
                    twsCaltaVoView.getClass();
                    TwsLogUtils.logInfo("TwsCaltaVoView", "onActivityRestart");
                    twsCaltaVoView.initView();
                    TwsLogUtils.logInfo("TwsCaltaVoView", "initAttr");
                }
            }
        }
        CaltaVoBeanCase beanCase = this.beanCase;
        if (beanCase instanceof WithDialogCaltaVoBeanCase) {
            WithDialogCaltaVoBeanCase withDialogCaltaVoBeanCase = (WithDialogCaltaVoBeanCase) beanCase;
            TwsLogUtils.logInfo("WithDialogTwsCaltaVoBeanCase", "showDialogOnUerPresent ");
            CaltaVoDialog sheetDialog = withDialogCaltaVoBeanCase.dialog;
            if (sheetDialog != null) {
                sheetDialog.show();
            }
            // Cleared after show and before the replay below, so a replayed skip or next tap can
            // reach super.showOptionView.
            withDialogCaltaVoBeanCase.dismissedForKeyguard = false;
        }
        CaltaVoUI caltaVoUI = this.data;
        if (caltaVoUI != null) {
            // Cleared before the replay so onClick does not defer the tap again.
            caltaVoUI.setKeyguard(false);
        }
        View view = this.pendingClickView;
        if (view != null) {
            onClick(view);
            this.pendingClickView = null;
        }
    }

    /**
     * Same as the base method: no-op without a bean case.
     */
    @Override
    public final void setMessenger(Messenger messenger) {
        CaltaVoBeanCase caltaVoBeanCase = this.beanCase;
        if (caltaVoBeanCase != null) {
            caltaVoBeanCase.serverMessenger = messenger;
        }
    }
}
