/*
 * Handles button clicks on dialogs of the app upgrade screen, with kind choosing the action. One
 * action checks connectivity before starting a version check, possibly stopping first at the
 * mobile-data or update dialog. The other actions dismiss the download error dialog, close the
 * screen, open the system Wi-Fi settings, or dismiss the mobile-data dialog and close the screen.
 * All state changes go through fields and methods of the TwsAppUpgradeActivity passed in.
 */
package upgrade2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.vivo.tws.R;
import com.vivo.tws.appupgrade.TwsAppUpgradeActivity;

import appcontext.AppContextHolder;

import app.compat.TwsCompatUtils;

import logutil.TwsLogUtils;

public final class UpgradeActionListener implements DialogInterface.OnClickListener {

    // selects which dialog action this listener performs
    public final int kind;

    public final TwsAppUpgradeActivity activity;

    public UpgradeActionListener(TwsAppUpgradeActivity twsAppUpgradeActivity, int i) {
        this.kind = i;
        this.activity = twsAppUpgradeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.kind;
        TwsAppUpgradeActivity twsAppUpgradeActivity = this.activity;
        switch (i2) {
            case 0:
                // With no network, the mobile-data dialog is shown and nothing else happens.
                if (!TwsCompatUtils.isNetworkAvailable(twsAppUpgradeActivity.context)) {
                    twsAppUpgradeActivity.showMobileDataDialog();
                    return;
                }
                // On mobile data the update dialog is shown first unless the twsapp.download.tips
                // preference is true; otherwise the click goes straight to the version check.
                if (TwsCompatUtils.isMobileNetworkConnected(twsAppUpgradeActivity.context)) {
                    if (!AppContextHolder.getBoolean(twsAppUpgradeActivity.context, "twsapp.download.tips", false)) {
                        twsAppUpgradeActivity.showUpdateDialog();
                        return;
                    }
                }
                twsAppUpgradeActivity.setStatusText(-1);
                twsAppUpgradeActivity.mUpgradeManager.checkNewVersion(twsAppUpgradeActivity.mPackageName);
                // The need-download flag is set together with the version check, and only on the
                // path that actually starts the check.
                twsAppUpgradeActivity.mIsNeedDownload = true;
                return;
            case 1:
                Dialog dialog = twsAppUpgradeActivity.mDownloadErrorDialog;
                if (dialog != null && dialog.isShowing()) {
                    // The failure flag is cleared only while the error dialog is showing;
                    // otherwise the click does nothing.
                    twsAppUpgradeActivity.mDownloadFailed = false;
                    twsAppUpgradeActivity.mDownloadErrorDialog.cancel();
                    return;
                }
                return;
            case 2:
                int i3 = TwsAppUpgradeActivity.DEFAULT_FLAG;
                twsAppUpgradeActivity.finish();
                return;
            case 3:
                int i4 = TwsAppUpgradeActivity.DEFAULT_FLAG;
                twsAppUpgradeActivity.getClass();
                try {
                    // startActivity can throw, for example ActivityNotFoundException when nothing
                    // handles the Wi-Fi settings action, so the error is logged and the click
                    // ignored.
                    twsAppUpgradeActivity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    return;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("TwsAppUpgradeActivity", "start activity exception", e);
                    return;
                }
            default:
                // Acts only when the mobile-data dialog exists: it clears the failure flag, resets
                // the button text, dismisses the dialog and finishes the activity.
                if (twsAppUpgradeActivity.mMobileDataDialog != null) {
                    twsAppUpgradeActivity.mDownloadFailed = false;
                    twsAppUpgradeActivity.setButtonText(twsAppUpgradeActivity.getString(R.string.tds_remind_elder_get_remind));
                    twsAppUpgradeActivity.mMobileDataDialog.dismiss();
                    twsAppUpgradeActivity.finish();
                    return;
                }
                return;
        }
    }
}
