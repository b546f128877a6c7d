/*
 * Data-bus subscriber for the home presenter whose kind field selects how a response is handled.
 * Kinds 0 and 1 and any kind outside 0 to 4 log the response, then post a DispatchRunnable with
 * code 3 that carries it, but only when the response succeeded and the presenter has a handler.
 * Kinds 2 and 3 pass successful responses straight to presenter.handleResponse. Kind 4 unpacks a
 * TwsVipcPacket and routes temperature, dual-connection and remove-bond commands to the
 * presenter's handler.
 */
package app.home.presenter;

import android.os.Handler;
import android.text.TextUtils;

import app.compat.ViewUtils;
import app.media.ui.TaskRunnable;
import app.tasks.DispatchRunnable;

import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import logutil.TwsLogUtils;

public final class FeatureSubscriber extends Subscriber {
    public final HomePresenter presenter;

    /**
     * Picks the branch in onResponse; any value outside 0 to 4, including a negative one, falls to
     * the default InformationFeature branch.
     */
    public final int kind;

    public FeatureSubscriber(HomePresenter presenter, int kind) {
        super();
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(Response response) {
        switch (kind) {
            case 0:
                TwsLogUtils.logDebug("HomePresenter", "OtaFeature.SCHEMA onResponse" + response.toString());
                // When the presenter has no handler, nothing is posted and the successful response
                // is dropped after logging.
                if (response.isSuccess() && presenter.handler != null) {
                    presenter.handler.post(new DispatchRunnable(presenter, 3, response));
                }
                return;
            case 1:
                TwsLogUtils.logDebug("HomePresenter", "SettingsFeature.SCHEMA onResponse" + response.toString());
                if (response.isSuccess() && presenter.handler != null) {
                    presenter.handler.post(new DispatchRunnable(presenter, 3, response));
                }
                return;
            case 2:
                TwsLogUtils.logDebug("HomePresenter", "ConfigFeature.SCHEMA onResponse" + response.toString());
                // Kinds 2 and 3 do not hop through the handler, so handleResponse runs on
                // whichever thread delivers the response.
                if (response.isSuccess()) {
                    presenter.handleResponse(response);
                }
                return;
            case 3:
                TwsLogUtils.logDebug("HomePresenter", "OtherFeature.SCHEMA onResponse" + response.toString());
                if (response.isSuccess()) {
                    presenter.handleResponse(response);
                }
                return;
            case 4:
                // Kind 4 ignores the response's success flag and relies only on the parcel
                // payload; a missing packet ends the call after logging.
                final Handler handler = presenter.handler;
                final TwsVipcPacket packet = (TwsVipcPacket) response.getParcelData(TwsVipcPacket.class);
                if (packet == null) {
                    TwsLogUtils.logDebug("HomePresenter", "requestTemperature: packet is null, response:" + response);
                    return;
                }
                final String device = packet.getDevice();
                final String command2 = packet.getCommand();
                // The device address goes through ViewUtils.maskAddress before it is logged.
                TwsLogUtils.logDebug("HomePresenter", "temperature command:" + command2 + ", " + "device:" + ViewUtils.maskAddress(device) + ", " + "data:" + packet.getParam() + ", " + "response:" + response);
                // Both temperature commands share one TaskRunnable with code 12, which receives
                // this subscriber, the packet and the command name so it can tell them apart.
                if (TextUtils.equals("ear_temperature_report", command2) || TextUtils.equals("get_continuous_temperature_measure_switch", command2)) {
                    handler.post(new TaskRunnable(this, packet, command2, 12));
                } else if (TextUtils.equals("dual_connection_changed", command2)) {
                    try {
                        // The packet parameter is parsed as QuabeTraData JSON and stored in the
                        // device bean's earbud settings, and message 2 is sent only while a host
                        // activity is attached; any parse or lookup exception is logged and
                        // swallowed.
                        QuabeTraData data = presenter.gson.fromJson(packet.getParam(), QuabeTraData.class);
                        presenter.getHomeDeviceBean2().getEarbudSettings().setQuabeTraData(data);
                        if (presenter.hostActivity != null) {
                            handler.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logDebugWithThrowable("HomePresenter", "error in dual connection.", e);
                    }
                } else if (TextUtils.equals("dual_connection_remove_bond", command2)) {
                    TwsLogUtils.logDebug("HomePresenter", "removeDevice command, removeBond");
                    if (presenter.hostActivity != null) {
                        // Message 9 is delayed by 200 ms; commands that match none of these names
                        // are logged above and otherwise ignored.
                        handler.sendEmptyMessageDelayed(9, 200L);
                    }
                }
                return;
            default:
                // Same post-on-success path as kinds 0 and 1, logged under the information
                // feature.
                TwsLogUtils.logDebug("HomePresenter", "InformationFeature.SCHEMA onResponse" + response.toString());
                if (response.isSuccess() && presenter.handler != null) {
                    presenter.handler.post(new DispatchRunnable(presenter, 3, response));
                }
        }
    }
}
