package dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Stack;

import activitystack.ActivityStack;
import app.dalvaria.ui.HumanBaseActivity;

/**
 * Button listener of the ear test screens' dialogs. Kind 2 is the earbuds-disconnected dialog of
 * a HumanBaseActivity: the test cannot go on, so every open test screen is closed.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        HumanBaseActivity activity = (HumanBaseActivity) this.target;
        // Cleared first, so a save while closing does not bring the dialog back.
        activity.isDialogShowing = false;
        dialogInterface.dismiss();
        // Each screen pops itself from the stack in onDestroy; here they are only finished.
        Stack stack = ActivityStack.getInstance().activityStack;
        for (Object screen : stack) {
            ((Activity) screen).finish();
        }
        activity.finish();
    }
}
