/*
 * Handles dialog button presses for the wear-detection screen. Type 0 opens the activity's
 * gotoRalleLix flow, and any other type finishes the activity. The one-bit wear dialog uses type 0
 * and the disconnect dialog uses type 1.
 */
package app.wear;

import android.content.DialogInterface;

import com.vivo.tws.fast_learning.detection.WearDetectionActivity;

public final class WearDetectionDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final WearDetectionActivity activity;

    public WearDetectionDialogListener(WearDetectionActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (type) {
            case 0:
                int defaultValue = WearDetectionActivity.DEFAULT_VALUE;
                activity.gotoRalleLix();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
