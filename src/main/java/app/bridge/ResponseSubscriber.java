package app.bridge;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import app.dalvaria.ui.HumanBaseActivity;
import app.wear.WearDetectionPresenter;
import logutil.TwsLogUtils;
import temperature.TemPresenter;

/**
 * One subscriber class for the vipc calls of several screens; kind says whose call it serves.
 * Kind 9 (wear detection) and kind 18 (temperature) hand the response to their presenter's main
 * handler; the other kinds only log it.
 */
public final class ResponseSubscriber extends Subscriber {
    public final int kind;
    public final Object owner;

    public ResponseSubscriber(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    public final Object getPresenter() {
        return owner;
    }

    @Override // com.vivo.vipc.databus.interfaces.Subscriber
    public final void onResponse(Response response) {
        switch (kind) {
            case 2:
                // The ear screens' information subscription, handled on their UI thread.
                if (response != null && response.isSuccess()) {
                    HumanBaseActivity activity = (HumanBaseActivity) owner;
                    activity.runOnUiThread(() -> activity.onInformationResponse(response));
                }
                return;
            case 9:
                ((WearDetectionPresenter) owner).handler.post(new app.tasks.DispatchRunnable(this, 19, response));
                return;
            case 18:
                ((TemPresenter) owner).handler.post(new com.vivo.conn.device.usb.DispatchRunnable(this, 19, response));
                return;
            default:
                TwsLogUtils.logDebug("ResponseSubscriber", "onResponse kind " + kind + ": " + response);
                return;
        }
    }
}
