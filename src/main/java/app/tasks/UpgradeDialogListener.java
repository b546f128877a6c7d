/*
 * Turns each button click on the upgrade screen's dialogs into an action on the owning
 * controller's activity, its view model or one of its dialogs. The int passed to the constructor
 * picks the branch, so one class serves many dialogs and buttons. Two branches send an
 * "ota_feature" request through VipcHelper2 carrying the device address and the update info as
 * JSON. The other branches start a storage check and download, install, re-check for updates,
 * cancel a dialog or close the screen.
 */
package app.tasks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vivo.tws.upgrade.activity.UpgradeActivity;

import app.dialog.VDialog;
import app.skill.CyroTiaProvider;
import app.cyrotia.LocalSkillHandler;
import app.upgrade4.UpgradeViewModel;
import vipc.helper.VipcHelper2;

public final class UpgradeDialogListener implements DialogInterface.OnClickListener {

    /**
     * Chosen once at construction and never changed, so each listener instance always runs the
     * same branch of onClick.
     */
    public final int                 action;
    public final UpgradeController owner;

    public UpgradeDialogListener(UpgradeController owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only case 4 looks at which; every other branch acts the same for any button it is
        // attached to.
        switch (action) {
            case 0: {
                UpgradeActivity activity = (UpgradeActivity) owner.activity;
                UpgradeViewModel viewModel = activity.upgradeViewModel;
                // Stopping is only requested while the upgrade is in state 5.
                if (viewModel.installProgress == 5) {
                    // When updateInfo is null an empty string is sent in place of the JSON, so the
                    // request is still made; the reply goes to a LocalSkillHandler built with 16.
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("ota_feature",
                            "stop_upgrade", viewModel.device.getAddress(), viewModel.updateInfo
                                    != null ? new Gson().toJson(viewModel.updateInfo) : ""), new LocalSkillHandler
                            (16));
                    Toast.makeText(activity, 2131822576, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 1: {
                UpgradeViewModel viewModel = ((UpgradeActivity) owner.activity).upgradeViewModel;
                // Unlike case 0, this request is sent on every click with no state check, and its
                // reply goes to a CyroTiaProvider.
                VipcHelper2.requestAsync(VipcHelper2.createRequest("ota_feature",
                                "install_low_phone_battery",
                                viewModel.device.getAddress(), viewModel.updateInfo != null ?
                                        new Gson().toJson(viewModel.updateInfo) : ""),
                        new CyroTiaProvider(16));
                return;
            }
            case 2:
                ((VDialog) owner.downloadErrorDialog).cancel();
                return;
            case 3:
                ((UpgradeActivity) owner.activity).upgradeViewModel.checkStorageAndDownload();
                return;
            case 4: {
                UpgradeController controller = owner;
                UpgradeActivity activity = (UpgradeActivity) controller.activity;
                // Any other button value, such as a neutral button, falls through both tests and
                // does nothing.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    activity.upgradeViewModel.checkStorageAndDownload();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Dialog shownDialog = (VDialog) controller.upgradeErrorDialog;
                    // checkUpdate runs only when the dialog was actually showing, so a negative
                    // click after the dialog has closed neither cancels nor re-checks.
                    if (shownDialog != null && shownDialog.isShowing()) {
                        ((VDialog) controller.upgradeErrorDialog).cancel();
                        activity.upgradeViewModel.checkUpdate();
                    }
                }
                return;
            }
            case 5: {
                UpgradeController controller = owner;
                Dialog shownDialog = (VDialog) controller.connectionErrorDialog;
                // The screen is finished even when the dialog is null or already hidden; the guard
                // only skips the cancel.
                if (shownDialog != null && shownDialog.isShowing()) {
                    ((VDialog) controller.connectionErrorDialog).cancel();
                }
                ((UpgradeActivity) controller.activity).finish();//关闭当前页面
                return;
            }
            case 6: {
                UpgradeController controller = owner;
                Dialog shownDialog = (VDialog) controller.upgradeErrorDialog;
                if (shownDialog != null && shownDialog.isShowing()) {
                    ((VDialog) controller.upgradeErrorDialog).cancel();
                }
                return;
            }
            case 7:
                ((UpgradeActivity) owner.activity).upgradeViewModel.install();
                return;
            case 8: {
                UpgradeController controller = owner;
                Dialog shownDialog = (VDialog) controller.storageErrorDialog;
                if (shownDialog != null && shownDialog.isShowing()) {
                    ((VDialog) controller.storageErrorDialog).cancel();
                }
                return;
            }
            // Any action value outside 0 to 8 behaves the same as case 3.
            default:
                ((UpgradeActivity) owner.activity).upgradeViewModel.checkStorageAndDownload();
                return;
        }
    }
}
