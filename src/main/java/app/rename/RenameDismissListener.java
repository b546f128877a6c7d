/*
 * Reacts to a dialog's dismissal in one of three ways chosen by type: hiding the rename warning,
 * closing the activity behind a privacy dialog when a stored privacy flag is not true, or handling
 * the upgrade screen's dialogs in one OTA state.
 */
package app.rename;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import app.color.dynamic.PrivacyDialog;
import app.handler2.MultiTypeHolder;
import app.tasks.PropertyListener;

import com.vivo.tws.upgrade.activity.UpgradeActivity;

import appcontext.AppContextHolder;

import logutil.TwsLogUtils;

import app.dialog.VDialog;

/**
 * The target's class must match the type: 0 for RenameDialog, 1 for PrivacyDialog, anything else
 * for PropertyListener. A mismatch fails the cast.
 */
public final class RenameDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    public RenameDismissListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.type) {
            case 0:
                ((RenameDialog) this.target).hideWarning();
                return;
            case 1:
                MultiTypeHolder multiTypeHolder = ((PrivacyDialog) this.target).callback;
                if (multiTypeHolder != null) {
                    // The holder's target must be an Activity; this reads the app's default-named
                    // shared preferences file and finishes the activity unless check_privacy_flag
                    // is true, with false assumed when the flag is absent.
                    Activity activity = (Activity) multiTypeHolder.target;
                    if (!activity.getSharedPreferences(activity.getPackageName() + "_preferences", Activity.MODE_PRIVATE).getBoolean("check_privacy_flag", false)) {
                        activity.finish();
                        return;
                    }
                    return;
                }
                return;
            default:
                TwsLogUtils.logInfo("_UpgradeActivity", "removeShowOutBase onDismiss");
                PropertyListener handler = (PropertyListener) this.target;
                // Acts only in OTA state 5; other states just log.
                if (handler.activity.upgradeViewModel.otaState == 5) {
                    // Toasts at most once per 2000 ms through a static timestamp: last shown at
                    // 10000 and dismissed at 11500 gives 1500, so no toast, but the current dialog
                    // is still dismissed.
                    if (System.currentTimeMillis() - UpgradeActivity.lastCheckTime > 2000) {
                        Toast.makeText(handler.activity, 2131822575, 0).show();
                        UpgradeActivity.lastCheckTime = System.currentTimeMillis();
                    }
                    handler.activity.dialogManager.dismissCurrentDialog();
                    VDialog vDialog = (VDialog) handler.activity.dialogManager.upgradeErrorDialog;
                    if (vDialog != null) {
                        // Clears the error dialog's dismiss listener so its later dismissal
                        // triggers no further callback.
                        vDialog.setOnDismissListener(null);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
