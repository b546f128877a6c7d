/*
 * Handles the continue click on the scanner prepare screen. It asks for earbud information so the
 * click is reported, disables the continue button, and then sends an asynchronous
 * get_earbud_status request for the screen's device, with the reply going to an EarStatusCallback
 * built with code 6.
 */
package app.dalvaria.ui;

import android.util.SparseArray;
import android.view.View;

import com.vivo.tws.settings.dalvaria.view.EarScannerPrepareActivity;

import appcontext.AppContextHolder;
import app.callbacks.EarStatusCallback;
import earbud.EarbudRegistry;
import vipc.helper.VipcHelper2;

public final class EarScannerPrepareClickListener implements View.OnClickListener {
    public final EarScannerPrepareActivity activity;

    public EarScannerPrepareClickListener(EarScannerPrepareActivity earScannerPrepareActivity) {
        this.activity = earScannerPrepareActivity;
    }

    @Override
    public void onClick(View view) {
        EarScannerPrepareActivity earScannerPrepareActivity = this.activity;
        // Passes 1 as both type and button name, so the reported click event carries those two
        // values.
        earScannerPrepareActivity.requestEarbudStatus(1, 1);
        // EarScannerPrepareTask with action 0 is what enables the button again, so until then a
        // second tap cannot send another status request.
        earScannerPrepareActivity.binding.buttonContinue.setEnabled(false);
        // touches the cache so its class is initialised before the request
        SparseArray entries = EarbudRegistry.states;
        AppContextHolder.init();
        VipcHelper2.requestAsync(VipcHelper2.createDefaultRequest("information_feature", "get_earbud_status", earScannerPrepareActivity.device.getAddress(), ""), new EarStatusCallback(6, earScannerPrepareActivity));
    }
}
