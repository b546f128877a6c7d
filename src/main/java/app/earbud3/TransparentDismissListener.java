/*
 * Closes the TransparentActivity it was built with once the dialog it listens to is dismissed.
 */
package app.earbud3;

import android.app.Activity;
import android.content.DialogInterface;

import com.vivo.tws.utils.TransparentActivity;

/**
 * Dialog dismiss listener for {@link TransparentActivity}.
 */
public final class TransparentDismissListener implements DialogInterface.OnDismissListener {

    public final TransparentActivity activity;
    public final int mode;

    public TransparentDismissListener(TransparentActivity activity, int type) {
        this.mode = type;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Activity activity = this.activity;
        // Mode 0, mode 1 and every other value all call finish, so any dismissal always closes the
        // activity.
        switch (mode) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.finish();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
