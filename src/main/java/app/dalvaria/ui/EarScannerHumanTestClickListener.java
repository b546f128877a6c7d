/*
 * Leaves the ear scanner for the human test screen: a click sends an earbud status request, starts
 * RenviLiaTestActivity with the device and scanner index, and finishes the scanner.
 */
package app.dalvaria.ui;

import android.content.Intent;
import android.view.View;

import com.vivo.tws.settings.dalvaria.view.EarScannerActivity;
import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity;

public final class EarScannerHumanTestClickListener implements View.OnClickListener {
    public final EarScannerActivity activity;

    public EarScannerHumanTestClickListener(EarScannerActivity earScannerActivity) {
        this.activity = earScannerActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        EarScannerActivity earScannerActivity = this.activity;
        // The request is sent first, while the scanner activity is still running.
        earScannerActivity.requestEarbudStatus(2, 2);
        earScannerActivity.getClass();
        Intent intent = new Intent(earScannerActivity, RenviLiaTestActivity.class);
        intent.putExtra("key_device", earScannerActivity.device);
        intent.putExtra("key_for_scanner_index", earScannerActivity.scannerIndex);
        earScannerActivity.startActivity(intent);
        // finish() follows startActivity, so the scanner leaves the back stack and Back from the
        // test screen does not return to it.
        earScannerActivity.finish();
    }
}
