/*
 * Handles buttons of HomeActivity's permission dialogs by opening the system app-details settings
 * page for this package. For kind 0, negative closes the dialog and finishes the activity, and
 * positive closes it and opens settings with request code 100. Any other kind opens settings with
 * request code 300, whatever button was pressed.
 */
package home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vivo.tws.settings.home.view.HomeActivity;

import logutil.TwsLogUtils;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final HomeActivity activity;

    public PermissionDialogListener(HomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        HomeActivity homeActivity = this.activity;
        switch (kind) {
            case 0: {
                String[] permissions = HomeActivity.bluetoothPermissions;
                // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE; any other
                // value, such as a neutral button, does nothing.
                if (which == -2) {
                    Dialog shownDialog = homeActivity.permissionDialog;
                    // Dismisses only a dialog that exists and is still showing, so a null or
                    // closed dialog is skipped.
                    if (shownDialog != null && shownDialog.isShowing()) {
                        homeActivity.permissionDialog.dismiss();
                    }
                    homeActivity.finish();
                    return;
                } else if (which == -1) {
                    Dialog shownDialog = homeActivity.permissionDialog;
                    if (shownDialog != null && shownDialog.isShowing()) {
                        homeActivity.permissionDialog.dismiss();
                    }
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", homeActivity.getPackageName(), null));
                        homeActivity.startActivityForResult(intent, 100);
                        return;
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("HomeActivity", "onClick exception", e);
                        return;
                    }
                } else {
                    return;
                }
            }
            default: {
                String[] permissions = HomeActivity.bluetoothPermissions;
                try {
                    homeActivity.startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", homeActivity.getPackageName(), null)), 300);
                    return;
                } catch (Exception e) {
                    // The same logging applies here, and no dialog is touched on this path.
                    TwsLogUtils.logErrorWithThrowable("HomeActivity", "onClick exception", e);
                    return;
                }
            }
        }
    }
}
