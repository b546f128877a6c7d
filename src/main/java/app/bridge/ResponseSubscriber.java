package app.bridge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.vivo.tws.bean.ConnectionStateNotification;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudSettingsChangedNotification;
import com.vivo.tws.bean.EarbudStatusChangedNotification;
import com.vivo.tws.appupgrade.TwsAppUpgradeActivity;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.fittest.view.FitTestActivity;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

import app.dalvaria.ui.HumanBaseActivity;
import app.earbud4.HearingViewModel;
import app.wear.WearDetectionPresenter;
import app.weldezo.ipc.ITwsCallback;
import logutil.TwsLogUtils;
import temperature.TemPresenter;
import theme.ThemeEarbudRepository;
import tws.upgrade.TwsFrontUpgradeManager;

/**
 * One subscriber class for the vipc calls of several screens; kind says whose call it serves.
 * Kind 0 (the theme pages' earbud repository) hands the settings feature's notifications to the
 * repository, kind 9 (wear detection) and kind 18 (temperature) hand the response to their presenter's main
 * handler; kind 2 (the human-ear pages) tells its activity each new ear state; kind 4 (app upgrade)
 * keeps the earbud's connection state; kind 5 (upgrade manager) keeps whether an upgrade is
 * downloading; kind 8 (the stub's GetTwsConfig) hands the config to the caller's callback; kind 16
 * (fit test) shows the interrupt dialog when the earbud disconnects; kind 19 (hearing protection)
 * shows the switch and level the earbud reports; the other kinds only log it.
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
            case 2:
                // The ear screens' information subscription, handled on their UI thread.
                if (response != null && response.isSuccess()) {
                    HumanBaseActivity activity = (HumanBaseActivity) owner;
                    activity.runOnUiThread(() -> activity.onInformationResponse(response));
                }
                return;
            case 4: {
                TwsAppUpgradeActivity activity = (TwsAppUpgradeActivity) owner;
                TwsVipcPacket packet = response == null ? null : response.getParcelData(TwsVipcPacket.class);
                if (packet != null && "connection_state_changed".equals(packet.getCommand()) && activity.mBtDevice != null
                        && activity.mBtDevice.getAddress().equals(packet.getDevice())) {
                    TwsAppUpgradeActivity.updateConnectionState(activity, packet.getParam());
                }
                return;
            }
            case 5: {
                TwsVipcPacket packet = response == null ? null : response.getParcelData(TwsVipcPacket.class);
                if (packet != null && "is_tws_upgrade_downloading".equals(packet.getCommand())) {
                    ((TwsFrontUpgradeManager) owner).downloading = Boolean.parseBoolean(packet.getParam());
                }
                return;
            }
            case 8: {
                // The config the service found by name, handed to the caller as GetTwsConfig.
                TwsVipcPacket packet = response == null ? null : response.getParcelData(TwsVipcPacket.class);
                if (packet != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("GetTwsConfig", packet.getParam());
                    try {
                        ((ITwsCallback) owner).onEvent(bundle);
                    } catch (Exception e) {
                        TwsLogUtils.logWarningWithThrowable("WeldeZoStub", "IWeldeZoCallback error7", e);
                    }
                }
                return;
            }
            case 9: {
                // onDestroy nulls the handler, so responses arriving later are dropped.
                Handler handler = ((WearDetectionPresenter) owner).handler;
                if (handler != null) {
                    handler.post(new app.tasks.DispatchRunnable(this, 19, response));
                }
                return;
            }
            case 16: {
                FitTestActivity activity = (FitTestActivity) owner;
                TwsVipcPacket packet = response == null ? null : response.getParcelData(TwsVipcPacket.class);
                // Only the activity's own earbud going to state 0 (disconnected) interrupts the test.
                if (packet != null && "connection_state_changed".equals(packet.getCommand()) && activity.bluetoothDevice != null
                        && activity.bluetoothDevice.getAddress().equals(packet.getDevice())) {
                    ConnectionStateNotification notification = new Gson().fromJson(packet.getParam(), ConnectionStateNotification.class);
                    if (notification != null && notification.getConnectionState() == 0) {
                        activity.handler.post(activity::showInterruptDialog);
                    }
                }
                return;
            }
            case 18:
                ((TemPresenter) owner).handler.post(new com.vivo.conn.device.usb.DispatchRunnable(this, 19, response));
                return;
            case 19: {
                HearingViewModel viewModel = (HearingViewModel) owner;
                TwsVipcPacket packet = response == null ? null : response.getParcelData(TwsVipcPacket.class);
                if (packet == null || !"earbud_settings_changed".equals(packet.getCommand())
                        || viewModel.device == null || !viewModel.device.getAddress().equals(packet.getDevice())) {
                    return;
                }
                EarbudSettingsChangedNotification notification = new Gson().fromJson(packet.getParam(), EarbudSettingsChangedNotification.class);
                EarbudSettings settings = notification == null ? null : notification.getSettings();
                if (settings == null) {
                    return;
                }
                // The switch and the notice level as the earbud answered them (27:594, 27:595).
                if ("hearing_protection_switch".equals(notification.getChanged())) {
                    new Handler(Looper.getMainLooper()).post(() -> viewModel.switchState.h(settings.isHearingSwitchOpen()));
                } else if ("hearing_sound_progress".equals(notification.getChanged())) {
                    new Handler(Looper.getMainLooper()).post(() -> viewModel.setProgress(settings.getHearingNoticeSound()));
                }
                return;
            }
            default:
                TwsLogUtils.logDebug("ResponseSubscriber", "onResponse kind " + kind + ": " + response);
                return;
        }
    }
}
