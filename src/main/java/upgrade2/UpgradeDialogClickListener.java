/*
 * Handles the two buttons of the upgrade activity's download dialogs, with kind choosing the
 * positive or the negative button. Both can save an attached VCheckBox's state under
 * twsapp.download.tips, the same key UpgradeActionListener reads to skip the update dialog on
 * mobile data. The positive button then starts the download and closes the error dialog. The
 * negative button saves the preference, resets and re-enables the button, and dismisses the
 * install dialog, but only when that dialog exists.
 */
package upgrade2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.torviria.widget.selection.VCheckBox;
import com.vivo.tws.R;
import com.vivo.tws.appupgrade.TwsAppUpgradeActivity;

import appcontext.AppContextHolder;

import app.dialog.TextColorCheckBox;

import logutil.TwsLogUtils;

public final class UpgradeDialogClickListener implements DialogInterface.OnClickListener {

    // 0 handles the positive button, anything else the negative one
    public final int kind;
    public final TwsAppUpgradeActivity activity;
    /**
     * Kept as a View and checked with instanceof, so a checkbox that is not a VCheckBox saves
     * nothing.
     */
    public final View view;

    public UpgradeDialogClickListener(TwsAppUpgradeActivity twsAppUpgradeActivity, TextColorCheckBox view, int kind) {
        this.kind = kind;
        this.activity = twsAppUpgradeActivity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        View view = this.view;
        TwsAppUpgradeActivity twsAppUpgradeActivity = this.activity;
        switch (kind) {
            case 0:
                int i3 = TwsAppUpgradeActivity.DEFAULT_FLAG;
                TwsLogUtils.logDebug("TwsAppUpgradeActivity", "onClickPositiveButton: " + view);
                if (view instanceof VCheckBox) {
                    AppContextHolder.putBoolean(twsAppUpgradeActivity.context, "twsapp.download.tips", ((VCheckBox) view).isChecked());
                }
                // The download starts before the error dialog is closed, and the dialog is
                // dismissed only if it is showing.
                twsAppUpgradeActivity.startDownload();
                Dialog dialog = twsAppUpgradeActivity.mDownloadErrorDialog;
                if (dialog != null && dialog.isShowing()) {
                    twsAppUpgradeActivity.mDownloadErrorDialog.dismiss();
                    return;
                }
                return;
            default:
                int i4 = TwsAppUpgradeActivity.DEFAULT_FLAG;
                TwsLogUtils.logDebug("TwsAppUpgradeActivity", "onClickNegativeButton: " + view);
                // Without an install dialog the click does nothing, not even saving the checkbox
                // state.
                if (twsAppUpgradeActivity.mInstallDialog != null) {
                    if (view instanceof VCheckBox) {
                        AppContextHolder.putBoolean(twsAppUpgradeActivity.context, "twsapp.download.tips", ((VCheckBox) view).isChecked());
                    }
                    twsAppUpgradeActivity.setButtonText(twsAppUpgradeActivity.getString(R.string.tds_remind_elder_get_remind));
                    twsAppUpgradeActivity.mInstallDialog.dismiss();
                    twsAppUpgradeActivity.setButtonEnabled(true);
                    return;
                }
                return;
        }
    }
}
