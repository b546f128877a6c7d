/*
 * Maps dialog button clicks on the ear scanner screen to activity actions by type: 0 and 4 retry,
 * 2 only clears isShowingQuitDialog, 3 clears it and finishes, and 1 or any other value finishes.
 */
package app.dalvaria.ui;

import android.content.DialogInterface;

import com.vivo.tws.settings.dalvaria.view.EarScannerActivity;

public final class EarScannerDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final EarScannerActivity activity;

    public EarScannerDialogClickListener(EarScannerActivity earScannerActivity, int i) {
        this.type = i;
        this.activity = earScannerActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The which-button argument i is not read; the action depends only on the type bound at
        // construction, so each button needs its own listener.
        switch (this.type) {
            case 0:
                this.activity.onDialogRetry();
                return;
            case 1:
                this.activity.finish();
                return;
            case 2:
                this.activity.isShowingQuitDialog = false;
                return;
            case 3:
                this.activity.isShowingQuitDialog = false;
                this.activity.finish();
                return;
            case 4:
                this.activity.onDialogRetry();
                return;
            default:
                this.activity.finish();
                return;
        }
    }
}
