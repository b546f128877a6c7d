/*
 * Dialog button handler for the upload-log activity. Action 0 opens the app settings whichever
 * button was pressed; any other action passes the pressed button id to
 * UploadLogActivity.onDialogResult.
 */
package app.ui.log;

import android.content.DialogInterface;

import com.vivo.tws.settings.log.view.UploadLogActivity;

public final class LogDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final UploadLogActivity activity;

    public LogDialogListener(UploadLogActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                activity.openAppSettings();
                break;
            default:
                UploadLogActivity.onDialogResult(activity, which);
                break;
        }
    }
}
