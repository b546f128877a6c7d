package app.bridge;

import android.os.Bundle;

import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import app.wear.WearDetectionPresenter;
import app.weldezo.ipc.ITwsCallback;
import logutil.TwsLogUtils;
import temperature.TemPresenter;

/**
 * One subscriber class for the vipc calls of several screens; kind says whose call it serves.
 * Kind 9 (wear detection) and kind 18 (temperature) hand the response to their presenter's main
 * handler; kind 8 hands the config the binder's GetTwsConfig asked for to its caller's callback;
 * the other kinds only log it.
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
            case 8: {
                TwsVipcPacket packet = response.getParcelData(TwsVipcPacket.class);
                if (packet != null && owner != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("GetTwsConfig", packet.getParam());
                    ((ITwsCallback) owner).onEvent(bundle);
                }
                return;
            }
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
