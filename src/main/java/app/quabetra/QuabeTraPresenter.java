/*
 * Drives the dual-connection settings page. It subscribes over VIPC to earbud settings and
 * connection events, turns their responses into updates for the QuabeTraFragment held in receiver,
 * and sends requests to fetch the dual-connection device list or switch the feature on or off. As
 * a lifecycle observer it registers a bluetooth adapter-state receiver in onCreate; in onDestroy
 * it unregisters that receiver and cancels both subscriptions. updateWithBluetoothDevice has to
 * run before setQuabeTraEnabled, which reads the stored device. Fragment updates travel as
 * DispatchRunnable posts on the fragment's handler.
 */
package app.quabetra;

import app.dalvaria.ui.MultiRoleReceiver;

import app.tasks.DispatchRunnable;

import app.quabetra.ui.QuabeTraFragment;

import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.vivo.tws.bean.ConnectionStateNotification;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudSettingsChangedNotification;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import app.features.boot.BootStateBase;
import app.home.presenter.SharedCallback;


import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;

/**
 * 双端连接
 */
public final class QuabeTraPresenter extends BootStateBase implements DefaultLifecycleObserver {
    static final String TAG = "QuabeTraPresenter";
    /**
     * Set by updateWithBluetoothDevice; setQuabeTraEnabled reads its address directly, so it must
     * be set first.
     */
    public BluetoothDevice device;

    /**
     * Each subscription is unsubscribed before it is replaced, and again in onDestroy.
     */
    public AsyncCall connectionCall;
    public AsyncCall settingsCall;
    /**
     * Registered in onCreate; onDestroy nulls it after unregistering.
     */
    public MultiRoleReceiver receiver2;
    /** Receives the dual-connection device list that loadMacDevicesList asks for. */
    public SharedCallback callback;

    public QuabeTraPresenter(QuabeTraFragment content) {
        super(content);
        this.receiver2 = new MultiRoleReceiver(9, this);
    }

    /**
     * Each call stores the device and starts both subscriptions again; their successful responses
     * go to handleResponse.
     */
    public final void updateWithBluetoothDevice(QuabeTraData data, BluetoothDevice device) {
        this.device = device;
        // The old subscriptions are cancelled first so that repeated calls don't leave extra
        // subscribers feeding handleResponse.
        if (this.settingsCall != null) {
            this.settingsCall.unSubscribe();
        }
        if (this.connectionCall != null) {
            this.connectionCall.unSubscribe();
        }
        this.settingsCall = Request.obtain("com.vivo.tws.third.app", "settings_feature").action(2).body("").asyncCall();
        // Type 0 marks the settings subscriber and type 1 the information subscriber;
        // QuabeTraSubscriber forwards successful responses for both.
        this.settingsCall.onSubscribe(new QuabeTraSubscriber(this, 0));
        this.connectionCall = Request.obtain("com.vivo.tws.third.app", "information_feature").action(2).body("").asyncCall();
        this.connectionCall.onSubscribe(new QuabeTraSubscriber(this, 1));
    }

    /**
     * Uses the address of the device passed in; the list arrives asynchronously in callback.
     */
    public final void loadMacDevicesList(BluetoothDevice device) {
        // The device must not be null, because its address is read without a check.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "get_dual_connection_devices", device.getAddress(), ""), this.callback);
    }

    /**
     * enabled is sent as "1" or "0"; the response is only logged.
     */
    public final void setQuabeTraEnabled(boolean enabled) {
        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_dual_connection_enable", this.device.getAddress(), String.valueOf(enabled ? 1 : 0)), new SharedCallback(4));
    }

    /**
     * vipc监听到双端通信消息后处理
     */
    public static void handleResponse(QuabeTraPresenter presenter, Response response) {
        // Responses without a packet, or with an empty param, are logged and dropped, so every
        // branch below can parse the param.
        TwsVipcPacket packet = response.getParcelData(TwsVipcPacket.class);
        if (packet == null) {
            TwsLogUtils.logError(TAG, "receive error response " + response);
            return;
        }
        if (TextUtils.isEmpty(packet.getParam())) {
            TwsLogUtils.logError(TAG, "param is empty " + response);
            return;
        }
        // Commands not listed here pass through with no action.
        switch (packet.getCommand()) {
            case "earbud_settings_changed":
                EarbudSettingsChangedNotification notification = new Gson().fromJson(packet.getParam(), EarbudSettingsChangedNotification.class);
                // Only a dual_connection change is applied, and only when it carries settings; the
                // nested dual-connection data goes to updateQuabeTraData.
                if (notification.getChanged().equals("dual_connection")) {
                    EarbudSettings settings = notification.getSettings();
                    if (settings != null) {
                        presenter.updateQuabeTraData(settings.getQuabeTraData());
                    }
                }
                break;
            case "connection_state_changed":
                // 断开连接时关闭页面
                ConnectionStateNotification notification2 = new Gson().fromJson(packet.getParam(), ConnectionStateNotification.class);
                // A null parse or any other state is ignored; the cast and finish sit inside try,
                // so a failure is logged instead of thrown.
                if (notification2 != null && notification2.getConnectionState() == 0) {
                    try {
                        Fragment fragment = (QuabeTraFragment) presenter.receiver;
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().finish();
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "finish activity when turn off bluetooth", e);
                    }
                }
                break;
            case "dual_connect_failed":
                // The failure param goes unparsed to the fragment as code 11; if the fragment has
                // no handler yet, the event is dropped.
                QuabeTraFragment quabeTraFragment = (QuabeTraFragment) presenter.receiver;
                String param = packet.getParam();
                Handler handler = quabeTraFragment.handler;
                if (handler != null) {
                    handler.post(new DispatchRunnable(quabeTraFragment, 11, param));
                }
                break;
        }
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onCreate(@NonNull LifecycleOwner owner) {
        // 动态广播注册
        IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        // Registration happens only when the fragment is attached to an activity; onDestroy wraps
        // its unregister in try to cover the case where nothing was registered.
        Fragment fragment = (QuabeTraFragment) this.receiver;
        if (fragment.getActivity() != null) {
            fragment.getActivity().registerReceiver(this.receiver2, intentFilter);
        }
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onDestroy(@NonNull LifecycleOwner owner) {
        // 动态广播注销
        if (this.receiver2 != null) {
            Fragment fragment = (QuabeTraFragment) this.receiver;
            if (fragment.getActivity() != null) {
                try {
                    fragment.getActivity().unregisterReceiver(this.receiver2);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("QuabeTraFragment", "unregisterReceiver ", e);
                }
            }
            // Clearing the field makes a second onDestroy skip the unregister.
            this.receiver2 = null;
        }
        // Cancelling and clearing both subscriptions here, together with the receiver, ends all
        // listening the presenter started.
        if (this.connectionCall != null) {
            this.connectionCall.unSubscribe();
            this.connectionCall = null;
        }
        if (this.settingsCall != null) {
            this.settingsCall.unSubscribe();
            this.settingsCall = null;
        }
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onResume(@NonNull LifecycleOwner owner) {
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStop(@NonNull LifecycleOwner owner) {
    }

    public final void updateQuabeTraData(QuabeTraData data) {
        QuabeTraFragment quabeTraFragment = (QuabeTraFragment) this.receiver;
        if (quabeTraFragment == null) {
            TwsLogUtils.logError(TAG, "updateQuabeTraData ==> view is null");
        } else {
            TwsLogUtils.logInfo("QuabeTraFragment", "refreshData data = " + data);
            // Data with a non-zero opt type is dropped before it reaches the fragment; null data
            // and type 0 go on.
            if (data != null && data.getOptType() != 0) {
                TwsLogUtils.logInfo("QuabeTraFragment", "refreshData syn by ui\uff0c do not refresh  type= " + data.getOptType());
                return;
            }
            Handler handler = quabeTraFragment.handler;
            if (handler != null) {
                // Posting as code 12 runs the refresh on the handler's thread; returning here
                // keeps the fallback below from also storing the data.
                handler.post(new DispatchRunnable(quabeTraFragment, 12, data));
                return;
            }
            // 页面 Handler 尚未创建时先保存数据
            quabeTraFragment.quabeTraData = data;
        }
    }
}
