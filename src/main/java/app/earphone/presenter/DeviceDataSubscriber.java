/*
 * Subscribes to device data updates. On a successful response it hands the response to the
 * presenter's UI handler inside a DispatchRunnable, so the response is processed on that handler's
 * thread. Kind 0 and any other kind take the same path and differ only in the log line.
 */
package app.earphone.presenter;

import com.vivo.conn.device.usb.DispatchRunnable;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import logutil.TwsLogUtils;

public final class DeviceDataSubscriber extends Subscriber {
    public final int kind;
    public final EarphoneSetPresenter presenter;

    public DeviceDataSubscriber(EarphoneSetPresenter presenter, int i) {
        super();
        this.kind = i;
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(Response response) {
        switch (this.kind) {
            case 0:
                TwsLogUtils.logDebug("EarphoneSetPresenter", "InformationFeature.SCHEMA onResponse" + response.toString());
                // Failed responses are only logged and then dropped.
                if (response.isSuccess()) {
                    EarphoneSetPresenter presenter = this.presenter;
                    // If the UI handler has not been set, the response is discarded and not
                    // retried.
                    if (presenter.uiHandler != null) {
                        presenter.uiHandler.post(new DispatchRunnable(presenter, 6, response));
                        return;
                    }
                    
                    return;
                }
                
                return;
            default:
                TwsLogUtils.logDebug("EarphoneSetPresenter", "SettingsFeature.SCHEMA onResponse" + response.toString());
                // Same success and null-handler rules as the kind 0 branch.
                if (response.isSuccess()) {
                    EarphoneSetPresenter presenter = this.presenter;
                    if (presenter.uiHandler != null) {
                        presenter.uiHandler.post(new DispatchRunnable(presenter, 6, response));
                        return;
                    }
                    
                    return;
                }
                
                return;
        }
    }
}
