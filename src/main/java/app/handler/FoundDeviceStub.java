/*
 * Binder stub for a found-device interface that fans events out to registered scan listeners. A
 * static listener list, shared by every instance, holds ScanResultHolder entries. Each dispatch
 * method copies that list first, then calls each holder's listener, logging and catching any
 * exception so that one failing listener does not stop the rest. Incoming device bundles go to a
 * handler as message 1, and a matching server request can install the static client-request proxy.
 */
package app.handler;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.aiengine.find.device.sdk.IClientRequest;
import com.vivo.aiengine.find.device.sdk.IFoundDevice;
import com.vivo.aiengine.find.device.sdk.MessageCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import app.payload.Payload;
import vivo.iot.log.IotLog;

public final class FoundDeviceStub extends IFoundDevice.Stub {
    /**
     * Shared by all instances. removeListener iterates this list directly, while the dispatchers
     * iterate a snapshot copy, so a listener removed during a dispatch still receives that round.
     */
    public static final ArrayList listeners = new ArrayList<>();
    /**
     * Volatile so that other threads reading it see the latest value written by
     * dispatchBinderState.
     */
    public static volatile boolean binderConnected;
    /**
     * Set only by request, when a "server_request_stub" bundle carries a "k_client_request"
     * binder; otherwise it keeps its previous value.
     */
    public static IClientRequest clientRequest;
    public final ClickListenerHelper handler = new ClickListenerHelper(this);

    
    /**
     * Snapshots the shared list, then calls onReceivePayload with the same mac and payload on each
     * holder's listener; an exception from one listener is logged and the loop moves on.
     */
    public static void dispatchPayload(FoundDeviceStub stub, String mac, Payload data) {
        ArrayList copy = new ArrayList<>(FoundDeviceStub.listeners);
        copy.size();
        int level = IotLog.logLevel;
        for (Object obj : copy) {
            ScanResultHolder holder = (ScanResultHolder) obj;
            try {
                IotLog.logInfo("ScanResultStub", "onReceivePayload:" + mac);
                holder.listener.onReceivePayload(mac, data);
                IotLog.logInfo("ScanResultStub", "invoke function onReceivePayload end");
            } catch (Exception e) {
                IotLog.logError("ScanResultStub", "invoke function onReceivePayload error:" + e.toString());
            }
        }
    }

    /**
     * Stores the flag before notifying, so a listener that reads binderConnected inside its
     * callback already sees the new state.
     */
    public static void dispatchBinderState(boolean binderState) {
        FoundDeviceStub.binderConnected = binderState;
        ArrayList copy = new ArrayList<>(FoundDeviceStub.listeners);
        copy.size();
        int level = IotLog.logLevel;
        for (Object obj : copy) {
            ScanResultHolder holder = (ScanResultHolder) obj;
            try {
                IotLog.logInfo("ScanResultStub", "onBinderStateChange:" + binderState);
                holder.listener.onBinderStateChanged(binderState);
                IotLog.logInfo("ScanResultStub", "invoke function onBinderStateChange end");
            } catch (Exception e) {
                IotLog.logError("ScanResultStub", "invoke function onBinderStateChange error:" + e.toString());
            }
        }
    }

    /**
     * Matches by identity rather than equals and removes every holder wrapping this listener, so
     * duplicate registrations are cleared in one call; a null listener returns with no change.
     */
    public static void removeListener(FoundDeviceApi.ScanResultListener listener) {
        Objects.toString(listener);
        int level = IotLog.logLevel;
        if (listener == null) {
            return;
        }
        Iterator iterator = FoundDeviceStub.listeners.iterator();
        while (iterator.hasNext()) {
            ScanResultHolder holder = (ScanResultHolder) iterator.next();
            if (holder.listener == listener) {
                iterator.remove();
            }
        }
    }

    
    /**
     * Same snapshot-and-catch loop as the other dispatchers, here calling onReceive with the event
     * name.
     */
    public static void dispatchGenericEvent(FoundDeviceStub stub, String eventName) {
        ArrayList copy = new ArrayList<>(FoundDeviceStub.listeners);
        copy.size();
        int level = IotLog.logLevel;
        for (Object obj : copy) {
            ScanResultHolder holder = (ScanResultHolder) obj;
            try {
                IotLog.logInfo("ScanResultStub", "notifyGenericEvent:" + eventName);
                holder.listener.onReceive(eventName);
                IotLog.logInfo("ScanResultStub", "invoke function notifyGenericEvent end");
            } catch (Exception e) {
                IotLog.logError("ScanResultStub", "invoke function notifyGenericEvent error:" + e.toString());
            }
        }
    }

    @Override
    public int getSdkApiVersionCode() {
        return 16;
    }

    @Override
    public Bundle query(String queryType, Bundle params) {
        return null;
    }

    @Override
    public void onDevice(Bundle device) {
        if (device == null) {
            return;
        }
        // A null bundle is dropped; any other is posted to the handler as what 1 with the bundle
        // as obj, so processing runs on that handler's looper thread.
        Message.obtain(handler, 1, device).sendToTarget();
    }

    @Override
    public void onEvent(String mac, Bundle data) {
        // Passes mac as the request type, so an event has an effect only when its mac equals
        // "server_request_stub".
        request(mac, data, null);
    }

    @Override
    public void request(String requestType, Bundle data, MessageCallback callback) {
        // Returns unless the type string matches exactly and the bundle is non-null.
        if (requestType == null || !requestType.equals("server_request_stub") || data == null) {
            return;
        }
        // Synchronises on the shared listener list while replacing the proxy; a bundle without the
        // binder leaves any earlier proxy in place.
        synchronized (FoundDeviceStub.listeners) {
            IBinder binder = data.getBinder("k_client_request");
            if (binder != null) {
                FoundDeviceStub.clientRequest = IClientRequest.Stub.asInterface(binder);
            }
        }
    }
}
