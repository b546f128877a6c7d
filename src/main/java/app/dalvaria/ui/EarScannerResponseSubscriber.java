/*
 * Receives databus responses for the ear scanner and moves successful ones onto the activity's UI
 * thread. A null response is logged, a failed one is dropped without logging, and a successful one
 * is wrapped in a TwsDispatchTask with 8 for type 0 or 9 for any other type.
 */
package app.dalvaria.ui;

import com.vivo.tws.settings.dalvaria.view.EarScannerActivity;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import app.media.ui.TwsDispatchTask;
import logutil.TwsLogUtils;

public final class EarScannerResponseSubscriber extends Subscriber {
    public final int type;
    public final EarScannerActivity activity;

    public EarScannerResponseSubscriber(EarScannerActivity earScannerActivity, int i) {
        this.type = i;
        this.activity = earScannerActivity;
    }

    @Override // com.vivo.vipc.databus.interfaces.Subscriber
    public final void onResponse(Response response) {
        switch (this.type) {
            case 0:
                if (response == null) {
                    TwsLogUtils.logDebug("EarScannerActivity", "mWearCall Response is null!");
                    return;
                } else if (!response.isSuccess()) {
                    return;
                } else {
                    // runOnUiThread runs the task at once when already on the UI thread and
                    // otherwise posts it, so the task always touches the activity from the UI
                    // thread.
                    TwsDispatchTask twsDispatchTask = new TwsDispatchTask(this, 8, response);
                    this.activity.runOnUiThread(twsDispatchTask);
                    return;
                }
            default:
                if (response == null) {
                    TwsLogUtils.logDebug("EarScannerActivity", "mSettingCall Response is null!");
                    return;
                } else if (!response.isSuccess()) {
                    return;
                } else {
                    TwsDispatchTask twsDispatchTask2 = new TwsDispatchTask(this, 9, response);
                    this.activity.runOnUiThread(twsDispatchTask2);
                    return;
                }
        }
    }
}
