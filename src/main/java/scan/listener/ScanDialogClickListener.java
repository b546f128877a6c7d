/*
 * Handles dialog button clicks for ScanActivity, with the action value choosing the effect. Action
 * 0 opens the system location settings, 1 finishes the activity, 2 dismisses the dialog and then
 * finishes, 3 opens SettingActivity, and any other value hands off to activity.handleDialogAction.
 * ScanActivityObserver wires actions 0 and 1 to the buttons of its location confirm dialog.
 */
package scan.listener;

import android.content.DialogInterface;
import android.content.Intent;

import com.vivo.weldezo.scan.ScanActivity;
import com.vivo.weldezo.settings.SettingActivity;
import logutil.TwsLogUtils;

public final class ScanDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;

    public final ScanActivity activity;

    public ScanDialogClickListener(ScanActivity scanActivity, int i) {
        this.action = i;
        this.activity = scanActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int action = this.action;
        ScanActivity activity = this.activity;
        switch (action) {
            case 0:
                String[] strArr = ScanActivity.REQUIRED_PERMISSIONS;
                activity.getClass();
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. The intent starts only when some
                    // activity resolves it, so with no location settings screen the click does
                    // nothing, and any exception is logged rather than thrown.
                    intent.setFlags(268435456);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("ScanActivity", "gotoLocationSetting: ", e);
                    return;
                }
            case 1:
                String[] strArr2 = ScanActivity.REQUIRED_PERMISSIONS;
                activity.finish();
                return;
            case 2:
                String[] strArr3 = ScanActivity.REQUIRED_PERMISSIONS;
                activity.getClass();
                dialogInterface.dismiss();
                activity.finish();
                return;
            case 3:
                String[] strArr4 = ScanActivity.REQUIRED_PERMISSIONS;
                activity.getClass();
                activity.startActivity(new Intent(activity, SettingActivity.class));
                return;
            default:
                String[] strArr5 = ScanActivity.REQUIRED_PERMISSIONS;
                activity.handleDialogAction();
                return;
        }
    }
}
