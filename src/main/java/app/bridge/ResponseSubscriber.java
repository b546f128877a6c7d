package app.bridge;

import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import app.wear.WearDetectionPresenter;
import logutil.TwsLogUtils;
import temperature.TemPresenter;
import theme.ThemeEarbudRepository;

/**
 * One subscriber class for the vipc calls of several screens; kind says whose call it serves.
 * Kind 0 (the theme pages' earbud repository) hands the settings feature's notifications to the
 * repository, kind 9 (wear detection) and kind 18 (temperature) hand the response to their
 * presenter's main handler; the other kinds only log it.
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
            case 0:
                ((ThemeEarbudRepository) owner).handleResponse(response);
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
