package app.tasks;

import android.content.Context;

import app.dialog.VDialog;

/**
 * The dialogs of the upgrade screen. Each starts as null and is built by its show method on first
 * use; context and activity are the upgrade activity the dialogs are built on.
 */
public final class UpgradeController {
    public Object upgradeErrorDialog;
    public Object connectionErrorDialog;
    public Object progressDialog;
    public Object downloadErrorDialog;
    public Object confirmDialog;
    public Object storageErrorDialog;
    public Object retryDialog;
    public Object noNetworkDialog;
    /** The game-mode warning, built once and reused. */
    public Object gameModeDialog;
    public Context context;
    public Context activity;

    /**
     * Dismisses the upgrade error dialog if it is showing, before it is built again.
     */
    public void dismissCurrentDialog() {
        VDialog dialog = (VDialog) upgradeErrorDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses every dialog that is showing.
     */
    public void dismissDialogs() {
        for (Object item : new Object[]{upgradeErrorDialog, connectionErrorDialog, progressDialog,
                downloadErrorDialog, confirmDialog, storageErrorDialog, retryDialog, noNetworkDialog, gameModeDialog}) {
            VDialog dialog = (VDialog) item;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Bluetooth is back on: the connection error dialog no longer applies, so it is dismissed if
     * showing.
     */
    public void onBluetoothOn() {
        VDialog dialog = (VDialog) connectionErrorDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
