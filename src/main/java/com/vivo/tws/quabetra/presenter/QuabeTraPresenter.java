/*
 * Feeds a QuabeTraView with dual-connection data for one Bluetooth device and closes the view when
 * Bluetooth or the connection goes off. onCreate registers a receiver for adapter state changes
 * through the view. setup opens two subscriptions, one for settings and one for information, and
 * both route successful replies into handleResponse, which dispatches on the packet's query type.
 * loadQuabeTraDevices and setQuabeTraEnable send one-shot commands. onDestroy unregisters the
 * receiver, unsubscribes both calls and drops the context.
 */
package com.vivo.tws.quabetra.presenter;

import btcommand.BtCommandHelper;

import common.AppInfo;
import common.AppLog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.g_2;

import com.google.gson.Gson;
import com.vivo.tws.bean.ConnectionStateNotification;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudSettingsChangedNotification;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.quabetra.view.QuabeTraActivity;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import dualview.QuabeTraView;

import presenters.BasePresenter2;

public class QuabeTraPresenter extends BasePresenter2 implements g_2 {
    private Context context;
    private AsyncCall settingsCall;
    private AsyncCall infoCall;
    private QuabeTraData connectionData;
    private BluetoothDevice device;

    /**
     * Only STATE_OFF finishes the view; a missing extra reads as −1 and matches nothing.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state == BluetoothAdapter.STATE_OFF) {
                // 蓝牙关闭时结束界面
                if (view != null) {
                    ((QuabeTraView) view).finishView();
                }
            }
        }
    };

    /**
     * context is set only when the view is a QuabeTraActivity; otherwise it stays null.
     */
    public QuabeTraPresenter(QuabeTraView view) {
        super(view);
        if (view instanceof QuabeTraActivity) {
            this.context = ((QuabeTraActivity) view).getActivity();
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Registered through the view; onDestroy unregisters it the same way.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        ((QuabeTraView) view).registerStateReceiver(stateReceiver, filter);
    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        if (stateReceiver != null) {
            ((QuabeTraView) view).unregisterReceiver(stateReceiver);
            // Nulled so a repeated onDestroy skips unregistering.
            stateReceiver = null;
        }
        if (settingsCall != null) {
            settingsCall.unSubscribe();
            settingsCall = null;
        }
        if (infoCall != null) {
            infoCall.unSubscribe();
            infoCall = null;
        }
        context = null;
    }

    /**
     * 初始化数据
     *
     * @param connectionData 双连接数据
     * @param device         设备
     */
    public void setup(QuabeTraData connectionData, BluetoothDevice device) {
        // The subscriptions start here, not in onCreate, so no updates arrive until setup is
        // called.
        this.connectionData = connectionData;
        this.device = device;

        loadData();
    }

    private void loadData() {
        requestSettingsFeature();
        requestInformationFeature();
    }

    private void requestSettingsFeature() {
        // Both subscriptions target the same package with action 2 and share handleResponse; only
        // successful responses get there.
        settingsCall = Request.obtain("com.vivo.tws.third.app", "settings_feature")
                .action(2)
                .body("")
                .asyncCall();

        settingsCall.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                AppLog.debug("QuabeTraPresenter",
                        "InformationFeature.SCHEMA onResponse" + response.toString());
                if (response.isSuccess()) {
                    handleResponse(response);
                }
            }
        });
    }

    private void requestInformationFeature() {
        infoCall = Request.obtain("com.vivo.tws.third.app",
                        "information_feature")
                .action(2)
                .body("")
                .asyncCall();
        infoCall.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                AppLog.debug("QuabeTraPresenter", "onResponse" + response.toString());
                if (response.isSuccess()) {
                    handleResponse(response);
                }
            }
        });
    }

    private void handleResponse(Response response) {
        TwsVipcPacket packet = response.getParcelData(TwsVipcPacket.class);
        if (packet == null) {
            AppLog.warn("QuabeTraPresenter", "receive error response " + response);
            return;
        }

        // Checked before the switch so every case can parse or pass on params.
        if (TextUtils.isEmpty(packet.getParams())) {
            AppLog.warn("QuabeTraPresenter", "param is empty " + response);
            return;
        }

        switch (packet.getQueryType()) {
            case "earbud_settings_changed":
                EarbudSettingsChangedNotification notification = new Gson().fromJson(packet.getParams(),
                        EarbudSettingsChangedNotification.class);
                // Only dual_connection settings changes reach the view; other settings changes are
                // ignored.
                if (notification.getChanged().equals("dual_connection")) {
                    handleSettingsChanged(notification);
                }
                break;

            case "dual_connect_failed":
                ((QuabeTraView) view).showConnectFailed(packet.getParams());
                break;

            case "connection_state_changed":
                handleConnectionState(packet);
                break;

            default:
                break;
        }
    }

    private void handleConnectionState(TwsVipcPacket packet) {
        ConnectionStateNotification stateNotification = new Gson().fromJson(packet.getParams(),
                ConnectionStateNotification.class);
        // Connection state 0 closes the view; an exception while finishing is logged and not
        // rethrown.
        if (stateNotification != null
                && stateNotification.getConnectionState() == 0) {
            try {
                ((QuabeTraView) view).finishView();
            } catch (Exception e) {
                AppLog.error("QuabeTraPresenter", "finish activity when turn off bluetooth", e);
            }
        }
    }

    private void handleSettingsChanged(EarbudSettingsChangedNotification notification) {
        if (notification == null) {
            AppLog.debug("QuabeTraPresenter", "handleModeResponse==> notification is null");
            return;
        }
        EarbudSettings earbudSettings = notification.getSettings();
        if (earbudSettings != null) {
            updateQuabeTraData(earbudSettings.getQuabeTraData());
        }
    }

    private void updateQuabeTraData(QuabeTraData quabeTraData) {
        if (view == null) {
            AppLog.warn("QuabeTraPresenter", "updateQuabeTraData ==> view is null");
            return;
        }
        ((QuabeTraView) view).showQuabeTraData(quabeTraData);
    }

    public void loadQuabeTraDevices(BluetoothDevice device) {
        // Uses the address of the device passed in, not the one stored by setup.
        String command = BtCommandHelper.buildSettingsCommand("get_dual_connection_devices",
                device.getAddress(), "");
        BtCommandHelper.sendCommand(command, this::onDualConnectDataReceived);
    }

    private void onDualConnectDataReceived(String data) {
        AppLog.info("QuabeTraPresenter", "getDualConnectData " + data);
        // A null reply is ignored, and a parse failure is logged without touching the view.
        if (data == null) {
            return;
        }

        try {
            QuabeTraData dualConnectData = new Gson().fromJson(data,
                    QuabeTraData.class);
            updateQuabeTraData(dualConnectData);
        } catch (Exception e) {
            AppLog.error("QuabeTraPresenter", "parse  failed", e);
        }
    }

    public void setQuabeTraEnable(boolean enable) {
        // Uses the address from AppInfo rather than the stored device; enable is sent as "1" or
        // "0".
        String command = BtCommandHelper.buildSettingsCommand("set_dual_connection_enable", AppInfo.getDeviceAddress(),
                String.valueOf(enable ? 1 : 0));
        // The reply is only logged; its content is not checked.
        BtCommandHelper.sendCommand(command, QuabeTraPresenter::onConnectResponse);
    }

    private static void onConnectResponse(String param) {
        AppLog.debug("QuabeTraPresenter", "connect: onResponse");
    }
}
