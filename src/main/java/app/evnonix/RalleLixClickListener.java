/*
 * Click listener for the activity: action 0 opens the exit dialog, and any other action finishes
 * the activity at once.
 */
package app.evnonix;

import android.view.View;

import com.vivo.tws.fast_learning.home.RalleLixActivity;

public final class RalleLixClickListener implements View.OnClickListener {
    public final int action;
    public final RalleLixActivity activity;

    public RalleLixClickListener(RalleLixActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        RalleLixActivity activity = this.activity;
        // Only 0 opens the dialog. Every other value, not just 1, closes the screen.
        switch (action) {
            case 0: {
                int state = RalleLixActivity.STATE_IDLE;
                activity.showExitDialog();
                return;
            }
            default: {
                int state = RalleLixActivity.STATE_IDLE;
                activity.finish();
                return;
            }
        }
    }
}
