/*
 * Dialog button listener for the activity. Action 0 asks the presenter to stop learning and leaves
 * the activity open. Every other action, including values above 5, finishes the activity.
 */
package app.evnonix;

import android.content.DialogInterface;

import com.vivo.tws.fast_learning.home.RalleLixActivity;

import ui.base.BasePresenter;

public final class RalleLixDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final RalleLixActivity activity;

    public RalleLixDialogListener(RalleLixActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int action = this.action;
        RalleLixActivity activity = this.activity;
        switch (action) {
            // This branch never calls finish, so the screen stays up after learning stops.
            case 0: {
                int state = RalleLixActivity.STATE_IDLE;
                BasePresenter basePresenter = activity.presenter;
                // With no presenter the click does nothing. The presenter must be a
                // RalleLixPresenter, or the cast throws ClassCastException.
                if (basePresenter != null) {
                    ((RalleLixPresenter) basePresenter).stopLearning();
                    return;
                }
                return;
            }
            // Actions 1 to 5 and the default all do the same thing. A new action value only needs
            // its own case if it must do something other than finish.
            case 1: {
                int state = RalleLixActivity.STATE_IDLE;
                activity.finish();
                return;
            }
            case 2:
                activity.finish();
                return;
            case 3:
                activity.finish();
                return;
            case 4:
                activity.finish();
                return;
            case 5:
                activity.finish();
                return;
            default:
                activity.finish();
                return;
        }
    }
}
