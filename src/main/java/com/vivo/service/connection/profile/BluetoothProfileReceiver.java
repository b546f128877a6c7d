/*
 * Listens for system Bluetooth broadcasts about A2DP and headset connection state, the A2DP active
 * device, ACL links and UUID updates, and fans each one out to every registered
 * ProfileStateChangeCallback. onReceive pulls the device from the intent and picks a single
 * handler by action, and each handler calls the matching method on all callbacks. Callbacks can be
 * added or removed at any time under a lock on the list; register and unregister wrap the system
 * receiver registration and only log failures.
 */
package com.vivo.service.connection.profile;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

import app.compat.ViewUtils;

import app.dongle2.EarUtils;

import app.jovi.RomVersionUtils;

import logutil.TwsLogUtils;

public class BluetoothProfileReceiver extends BroadcastReceiver {

    private static final String TAG = "BluetoothProfileReceiver";
    private static final String BLUETOOTHA2DP_ACTION_ACTIVE_DEVICE_CHANGED =
            "android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED";

    private static final boolean LOG_METHODS = true;

    /**
     * Listeners in the order added; duplicates are kept, so one callback added twice is called
     * twice per event, and remove drops only the first copy.
     */
    private ArrayList<ProfileStateChangeCallback> mCallbacks;
    private Context mContext;

    public BluetoothProfileReceiver(Context context) {
        this.mCallbacks = new ArrayList<>();
        this.mContext = context;
    }

    private void handleA2dpActiveChanged(BluetoothDevice device) {
        // Iterates over a snapshot so a callback that adds or removes callbacks during dispatch
        // does not disturb this loop; such changes take effect from the next event.
        ArrayList<ProfileStateChangeCallback> callbackList = new ArrayList<>(this.mCallbacks);
        callbackList.forEach(callback -> {
            callback.handleA2dpActiveChanged(device);
        });
    }

    private void handleA2dpStateChanged(BluetoothDevice device, int state) {
        ArrayList<ProfileStateChangeCallback> callbackList = new ArrayList<>(this.mCallbacks);
        callbackList.forEach(callback -> {
            callback.handleA2dpStateChanged(device, state);
        });
    }

    private void handleAclConnected(BluetoothDevice device) {
        ArrayList<ProfileStateChangeCallback> callbackList = new ArrayList<>(this.mCallbacks);
        callbackList.forEach(callback -> {
            callback.handleAclConnected(device);
        });
    }

    private void handleAclDisconnected(BluetoothDevice device) {
        ArrayList<ProfileStateChangeCallback> callbackList = new ArrayList<>(this.mCallbacks);
        callbackList.forEach(callback -> {
            callback.handleAclDisconnected(device);
        });
    }

    private void handleHeadsetStateChanged(BluetoothDevice device, int state) {
        TwsLogUtils.logDebug(TAG,
                "handleHeadsetStateChanged() called with: device = [" + device + "], state = ["
                        + state + "]");
        ArrayList<ProfileStateChangeCallback> callbackList = new ArrayList<>(this.mCallbacks);
        callbackList.forEach(callback -> {
            callback.handleHeadsetStateChanged(device, state);
        });
    }

    private void handleUuidChanged(BluetoothDevice device) {
        ArrayList<ProfileStateChangeCallback> callbackList = new ArrayList<>(this.mCallbacks);
        callbackList.forEach(callback -> {
            callback.handleUuidChanged(device);
        });
    }

    public void addProfileCallback(ProfileStateChangeCallback callback) {
        synchronized (this.mCallbacks) {
            this.mCallbacks.add(callback);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Every handled action needs a device; a broadcast without one is logged and dropped
            // before the action is looked at.
            BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if (device == null) {
                EarUtils.logInfo(TAG,"=>onReceive: device is null","");
                return;
            }
            int state;
            // Actions are tested in turn and each match returns, so exactly one handler runs per
            // broadcast; an action outside the list falls through and is ignored.
            if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                // A missing state extra reads as 0, so callbacks receive it as the disconnected
                // state.
                state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                EarUtils.logInfo(TAG,"=>onReceive: " + action + ", " + state,"");
                handleA2dpStateChanged(device, state);
                return;
            }
            if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(
                    action)) {
                state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                EarUtils.logInfo(TAG,"=>onReceive: " + action + ", " + state,"");
                handleHeadsetStateChanged(device, state);
                return;
            }
            if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
                handleAclConnected(device);
                return;
            }
            if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
                handleAclDisconnected(device);
                return;
            }
            if (BLUETOOTHA2DP_ACTION_ACTIVE_DEVICE_CHANGED.equals(action)) {
                // Only this branch logs the address, and it masks it through ViewUtils first.
                EarUtils.logInfo(TAG,"=>onReceive: " + action + ", " + ViewUtils.maskAddress(device.getAddress()),"");
                handleA2dpActiveChanged(device);
                return;
            }
            if ("android.bluetooth.device.action.UUID".equals(action)) {
                handleUuidChanged(device);
            }
        }
    }

    /**
     * Must be called before any broadcast can arrive; the filter's six actions match the ones
     * onReceive handles, so adding a new case needs an entry in both places.
     */
    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED");
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        intentFilter.addAction("android.bluetooth.device.action.UUID");
        try {
            // Failures are caught and logged, so a failed registration leaves the receiver silent
            // with no error reaching the caller.
            RomVersionUtils.tryRegisterReceiver(this.mContext, this, intentFilter, null, 2);
        } catch (Exception e) {
            EarUtils.logError(TAG, "register", "register broadcast exception", e);
        }
    }

    public void removeProfileCallback(ProfileStateChangeCallback callback) {
        synchronized (this.mCallbacks) {
            this.mCallbacks.remove(callback);
        }
    }

    public void unregister() {
        try {
            // Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, as after a failed register or a second unregister; that case is logged
            // instead.
            this.mContext.unregisterReceiver(this);
        } catch (Exception e) {
            EarUtils.logError(TAG, "unregister", "unregister broadcast exception", e);
        }
    }
}
