/*
 * Closes the ear-removed dialog when run: every type calls updateEarRemovedDialog(false), so type
 * only tells instances apart.
 */
package app.dalvaria.ui;

import com.vivo.tws.settings.dalvaria.view.EarScannerActivity;

public final class EarScannerStopRunnable implements Runnable {
    public final int type;
    public final EarScannerActivity activity;

    public EarScannerStopRunnable(EarScannerActivity earScannerActivity, int i) {
        this.type = i;
        this.activity = earScannerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any value, including negatives, leads to the same call.
        switch (this.type) {
            case 0:
                this.activity.updateEarRemovedDialog(false);
                return;
            case 1:
                this.activity.updateEarRemovedDialog(false);
                return;
            default:
                this.activity.updateEarRemovedDialog(false);
                return;
        }
    }
}
