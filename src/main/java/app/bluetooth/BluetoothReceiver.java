/*
 * Receives Bluetooth broadcasts and routes them by the mode fixed at construction. In the UUID
 * modes it checks that an ACTION_UUID broadcast concerns the device given to the constructor and
 * turns the extra into a ParcelUuid array. It hands that array over only while the UuidFetcher
 * reached through app is still pending for that same device, clearing the flag first. In mode 1,
 * registerReceiver subscribes to adapter, A2DP, headset and ACL actions. Each matching broadcast
 * then goes to every listener in the payload list through a consumer built for that action.
 */
package app.bluetooth;

import alert.EffectActionConsumer2;
import alert.EffectCommandConsumer;
import app.callbacks.EarStatusCallback;
import app.jovi.RomVersionUtils;
import com.vivo.service.connection.profile.DeviceEventDispatcher;
import com.vivo.tws.TwsApplication;
import app.effect.EffectHolder;
import uuid.UuidFetcher;
import logutil.TwsLogUtils;
import pool.Pair2;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.support.v4.media.DeviceScreenShortcuts;

import java.util.ArrayList;

/**
 * Modes 0 and 2 hand the UUIDs of the watched device to a pending fetch;
 * mode 1 forwards profile and adapter events to the listeners in {@code payload}.
 */
public final class BluetoothReceiver extends BroadcastReceiver {
    /**
     * Fixed once: 0 and any value other than 1 run the UUID path, and 1 runs the profile-event
     * path.
     */
    public final int mode;
    /**
     * Cast differently by path: EarStatusCallback in mode 0 and EffectHolder in the default
     * branch, whose target is read as the UuidFetcher, and TwsApplication in registerReceiver.
     */
    public Object app;
    /**
     * Holds the watched BluetoothDevice in the UUID modes. In mode 1 it is read as the ArrayList
     * of listeners, which must be assigned before a broadcast arrives because neither constructor
     * sets a list.
     */
    public Object payload;

    /**
     * Only mode 1 is reachable through this constructor.
     */
    public BluetoothReceiver() {
        super();
        mode = 1;
    }

    /**
     * Builds a UUID receiver for one device; mode decides whether app is later read as
     * EarStatusCallback (0) or EffectHolder (values other than 0 and 1).
     */
    public BluetoothReceiver(Object app, BluetoothDevice device, int mode) {
        super();
        this.mode = mode;
        this.app = app;
        this.payload = device;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // These locals shadow the field, so the watched device is always read as this.payload.
        BluetoothDevice payload;
        Parcelable[] uuidExtras;

        switch (mode) {
            case 0:
                TwsLogUtils.logInfo("UUIDReceiver", "onReceive");
                String action = intent.getAction();
                // A null action or any other action ends the call with no further logging.
                if (action == null || !action.equals("android.bluetooth.device.action.UUID")) {
                    return;
                }
                // The broadcast's device may differ from the watched one; the check below filters
                // it out.
                payload = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                uuidExtras = intent.getParcelableArrayExtra("android.bluetooth.device.extra.UUID");

                TwsLogUtils.logInfo("UUIDReceiver", "onReceiveUuids");

                // Calling equals on the watched device tolerates a null broadcast device, which
                // simply fails the match. A null UUID array returns before the fetcher is touched,
                // so its pending flag stays set.
                if (((BluetoothDevice) this.payload) != null && ((BluetoothDevice) this.payload).equals(payload)) {
                    if (uuidExtras == null) {
                        return;
                    }

                    TwsLogUtils.logInfo("UUIDReceiver", "prepareUuids");

                    // The extra comes back typed as Parcelable[], so elements are cast one by one
                    // into a fresh ParcelUuid[]; a non-ParcelUuid element would throw
                    // ClassCastException.
                    ParcelUuid[] uuids = new ParcelUuid[uuidExtras.length];

                    for (int i = 0; i < uuidExtras.length; ++i) {
                        uuids[i] = (ParcelUuid) uuidExtras[i];
                    }

                    UuidFetcher fetcher = (UuidFetcher) ((EarStatusCallback) this.app).target;
                    TwsLogUtils.logInfoFormatted("UuidFetcher", "onUuidsFound", new Pair2("device", payload.getAddress()));
                    // A fetcher that is no longer pending, for example after the timeout task in
                    // DispatchRunnable cleared it, only logs.
                    if (!fetcher.pending) {
                        TwsLogUtils.logInfo("UuidFetcher", "[onUuidsFound] Not waiting for UUIDs (anymore?)");
                    } else if (payload.equals((BluetoothDevice) fetcher.target)) {
                        // Clearing pending before the callback means a repeated UUID broadcast, or
                        // the timeout task, later finds it false and does nothing more.
                        fetcher.pending = false;
                        fetcher.onUuids(uuids);
                    }
                }
                return;
            case 1:
                // Each handled action is delivered to every listener in list order by
                // ArrayList.forEach.
                ArrayList payload1 = (ArrayList) this.payload;
                // A null intent is ignored.
                if (intent != null) {
                    action = intent.getAction();
                    TwsLogUtils.logDebug("BluetoothProfileReceiver", "onReceive: " + action);
                    // The device extra is read for every action, although the adapter
                    // STATE_CHANGED branch does not pass it on.
                    payload = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    int state;

                    if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                        // A missing state extra defaults to 0; the consumer gets the device, the
                        // state and tag 11 here, or tag 9 for the headset action.
                        state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                        payload1.forEach(new EffectCommandConsumer(payload, state, 11));
                        return;
                    }

                    if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                        state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                        payload1.forEach(new EffectCommandConsumer(payload, state, 9));
                        return;
                    }

                    if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
                        payload1.forEach(new EffectActionConsumer2(payload));
                        return;
                    }

                    if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
                        payload1.forEach(new DeviceEventDispatcher(4, payload));
                        return;
                    }

                    if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
                        // Adapter state defaults to Integer.MIN_VALUE when absent, unlike the 0
                        // used by the profile branches.
                        state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                        payload1.forEach(new EffectCommandConsumer(state, 10));
                        return;
                    }
                    // Any other action returns without notifying listeners.
                    return;
                }
                return;
            default:
                // Follows the same steps as mode 0, but the fetcher is read through EffectHolder
                // and the logging goes through DeviceScreenShortcuts.
                DeviceScreenShortcuts.G("UUIDReceiver", "onReceive", "");
                action = intent.getAction();
                if (action == null || !action.equals("android.bluetooth.device.action.UUID")) {
                    return;
                }

                payload = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                uuidExtras = intent.getParcelableArrayExtra("android.bluetooth.device.extra.UUID");

                DeviceScreenShortcuts.G("UUIDReceiver", "onReceiveUuids", "");

                if (((BluetoothDevice) this.payload) != null && ((BluetoothDevice) this.payload).equals(payload)) {
                    if (uuidExtras == null) {
                        return;
                    }

                    DeviceScreenShortcuts.G("UUIDReceiver", "prepareUuids", "");

                    ParcelUuid[] uuids = new ParcelUuid[uuidExtras.length];

                    for (int i = 0; i < uuidExtras.length; ++i) {
                        uuids[i] = (ParcelUuid) uuidExtras[i];
                    }

                    // The pending and target checks match mode 0: clear the flag and deliver, or
                    // leave pending set when the device does not match.
                    UuidFetcher fetcher = (UuidFetcher) ((EffectHolder) this.app).target;
                    DeviceScreenShortcuts.F("UuidFetcher", "onUuidsFound", new Pair2("device", payload.getAddress()));
                    if (!fetcher.pending) {
                        TwsLogUtils.logInfo("UuidFetcher", "[onUuidsFound] Not waiting for UUIDs (anymore?)");
                    } else if (payload.equals((BluetoothDevice) fetcher.target)) {
                        fetcher.pending = false;
                        fetcher.onUuids(uuids);
                    }
                }
                return;
        }
    }

    /**
     * Subscribes this receiver to the five actions that mode 1 handles. It adds no UUID action, so
     * registering through here never feeds the UUID branches.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");

        // Any exception from registration is logged and swallowed, so callers get no signal that
        // registration failed.
        try {
            RomVersionUtils.registerReceiver((TwsApplication) this.app, (BroadcastReceiver) this, intentFilter);
        } catch (Exception exception) {
            TwsLogUtils.logDebugWithThrowable("BluetoothProfileReceiver", "register broadcast exception", exception);
        }
    }
}
