package permission;

import android.content.DialogInterface;
import android.content.Intent;

import callback.BaseThirdAppActivity;
import logutil.TwsLogUtils;

/**
 * Buttons of the notification permission dialog. The positive button carries the cancel text
 * and only closes the dialog; the negative one opens the app's notification settings, whose
 * result comes back under request code 2.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final BaseThirdAppActivity activity;

    public PermissionDialogListener(BaseThirdAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            try {
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                activity.startActivityForResult(intent, 2);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("BaseThirdAppActivity", "open notification settings error", e);
            }
        }
    }
}
