/*
 * A single dialog click handler whose mode picks the action. Mode 0 asks the earbuds for their
 * status through an asynchronous request that EarInfoResponseListener answers. Mode 1 builds or
 * reuses the presenter's extra dialog, shows it and pauses audio. Modes 2 to 4 and the default
 * restart learning, and the default also re-arms the presenter's tips timeout. Every dialog, flag
 * and handler used here belongs to the presenter, so the listener keeps no state beyond its mode.
 */
package app.evnonix;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.SparseArray;

import com.vivo.tws.fast_learning.home.RalleLixActivity;

import holder.AppContextHolder;
import learning.RalleLixUtils;
import app.dialog.AlertDialogBuilder;
import vipc.helper.VipcHelper2;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final RalleLixPresenter presenter;

    public DialogClickListener(final RalleLixPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        RalleLixPresenter ralleLixPresenter = this.presenter;
        switch (this.mode) {
            case 0:
                SparseArray modeGroups = RalleLixUtils.modeGroups;
                AppContextHolder.checkInit();
                // The request is made for the device's address with feature information_feature,
                // action get_earbud_status and an empty argument. The reply goes to
                // EarInfoResponseListener mode 0, which posts it to the main handler.
                VipcHelper2.requestAsync(VipcHelper2.createDefaultRequest("information_feature", "get_earbud_status", ralleLixPresenter.device.getAddress(), ""), new EarInfoResponseListener(ralleLixPresenter, 0));
                break;
            case 1:
                // Uses the same guards as the tips timeout: resumed, not finishing, and a live
                // RalleLixActivity as the view.
                if (!ralleLixPresenter.resumed || ralleLixPresenter.finishing)
                    return;
                // Only a RalleLixActivity can host the dialog, so any other view type ends the
                // click without effect.
                RalleLixView view = (RalleLixView) ralleLixPresenter.presenterView;
                if (!(view instanceof RalleLixActivity))
                    return;
                RalleLixActivity activity = (RalleLixActivity) view;
                if (!RalleLixUtils.isActivityAlive(activity))
                    return;
                // The dialog is built once and cached on the presenter, so button changes made
                // here only apply while extraDialog is still null.
                if (ralleLixPresenter.extraDialog == null) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity, -3);
                    builder.setSubTitleRes(2131821014);
                    // Negative goes to this class in mode 3, which restarts learning; positive
                    // goes to RalleLixDialogListener mode 2 on the activity.
                    builder.setNegativeButtonRes(2131820802, new DialogClickListener(ralleLixPresenter, 3));
                    builder.setPositiveButtonRes(2131821042, new RalleLixDialogListener(activity, 2));
                    builder.setNotCancelable();
                    ralleLixPresenter.extraDialog = builder.create();
                    ralleLixPresenter.extraDialog.setCanceledOnTouchOutside(false);
                }
                // Returning while the dialog is already showing keeps pauseAudio from being called
                // a second time for the same display.
                if (ralleLixPresenter.extraDialog.isShowing())
                    return;
                ralleLixPresenter.extraDialog.show();
                com.bumptech.glide.FontCallbackAndHelpers.W(ralleLixPresenter.extraDialog);
                ralleLixPresenter.pauseAudio();
                break;
            case 2:
                this.presenter.startLearning();
                break;
            case 3:
                this.presenter.startLearning();
                break;
            case 4:
                this.presenter.startLearning();
                break;
            default:
                this.presenter.startLearning();
                // This branch is the positive button of the pause dialog that RalleLixTask2 mode 1
                // shows, so it also restarts the timeout that led to that dialog.
                ralleLixPresenter.visibleResult = false;
                Handler mainHandler = ralleLixPresenter.mainHandler;
                RalleLixTask2 tipsTask = ralleLixPresenter.timeoutTask;
                // Removing the task first keeps one pending copy; otherwise two copies could each
                // fire the tips check 20000 ms (20 s) later.
                mainHandler.removeCallbacks(tipsTask);
                this.presenter.mainHandler.postDelayed(tipsTask, 20000L);
                break;
        }
    }
}
