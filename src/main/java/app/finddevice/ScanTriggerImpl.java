/*
 * Sends scan triggers and scan-config requests to a scan service. Each public request becomes a
 * Message posted to a MultiTargetHandler on a background HandlerThread. forwardRequest sends
 * Bundle-carrying messages on to the bound IScanTrigger. A BoolCallback waits in pendingCallbacks
 * under its hashCode, which travels as the message's arg1. It is taken out when the request is
 * forwarded or posting fails. While no service is bound, forwardRequest queues a copy of the
 * message in pendingMessages and starts a bind. Binder connection and loss reach the handler as
 * messages too.
 */
package app.finddevice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aiengine.find.device.sdk.IScanTrigger;
import com.vivo.aiengine.find.device.sdk.ScanTrigger;
import com.vivo.aiengine.find.device.sdk.SdkInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dispatch.MultiTargetHandler;
import vivo.iot.log.IotLog;
import app.status.BoolCallback;
import app.status.TipState;

public final class ScanTriggerImpl extends ScanTrigger implements ServiceConnection {
    public final Context context;
    /**
     * Created lazily in sendToHandler; stays null until the first post that is not a disconnect.
     */
    public MultiTargetHandler handler;
    /**
     * Guards creation and reads of handler so concurrent callers share one HandlerThread.
     */
    public final Object lock = new Object();
    /**
     * Maps callback.hashCode() to its BoolCallback. Two live requests with the same callback
     * object share one entry, and the first one forwarded takes it.
     */
    public final ConcurrentHashMap pendingCallbacks = new ConcurrentHashMap();
    /**
     * Copies of requests made while scanService was null.
     */
    public final LinkedList pendingMessages = new LinkedList();
    /**
     * Null until connected; cleared in onServiceDisconnected, and forwardRequest queues instead of
     * calling while it is null.
     */
    public IScanTrigger scanService;

    /**
     * Messages whose obj is not a Bundle are ignored here. The callback is looked up by arg1 but
     * only removed from the map once the request actually goes to the service.
     */
    public static void forwardRequest(ScanTriggerImpl source, Message message, String action) {
        BoolCallback cb;
        Bundle parameters;
        ConcurrentHashMap pendingCallbacks = source.pendingCallbacks;
        if (message.obj instanceof Bundle) {
            parameters = (Bundle) message.obj;
            cb = (BoolCallback) pendingCallbacks.get(Integer.valueOf(message.arg1));
            if (source.scanService != null) {
                pendingCallbacks.remove(Integer.valueOf(message.arg1));
                try {
                    // The caller's package name is sent so the service can tell clients apart; a
                    // null cb gives a ScanCallback2 that ignores the reply.
                    source.scanService.request(source.context.getPackageName(), action, parameters, new ScanCallback2(cb));
                    return;
                } catch (Exception e) {
                    int logLevel = IotLog.logLevel;
                    // The map entry is already gone, so a failed call ends the request with false
                    // and nothing is kept.
                    if (cb != null) {
                        cb.onResult(false);
                    }
                    return;
                }
            }
            // Not bound yet: keep a copy of the request and bind the service
            message = source.copyMessage(message);
            source.pendingMessages.add(message);
            source.bindScanService();
        }
    }

    public ScanTriggerImpl(Context context) {
        this.context = context;
    }

    /**
     * Scan triggers post what 1; arg1 picks the radio (1 BLE, 2 Wi-Fi, 3 both) and obj holds the
     * offset as a Long.
     */
    @Override
    public final void triggerBleScan(long offsetTime) {
        sendToHandler(1, 1, Long.valueOf(offsetTime));
    }

    @Override
    public final void triggerWifiScan(long offsetTime) {
        sendToHandler(1, 2, Long.valueOf(offsetTime));
    }

    @Override
    public final void triggerBleAndWifiScan(long offsetTime) {
        sendToHandler(1, 3, Long.valueOf(offsetTime));
    }

    /**
     * Posts what 2, which makes sendToHandler schedule its follow-up after 2 s instead of 20 s.
     */
    @Override
    public final void quitScan() {
        sendToHandler(2, 0, null);
    }

    /**
     * Builds one JSON object per TipState. Empty strings and null values leave their key out; an
     * entry with empty text ends the call with false. If posting fails, the callback gets false at once
     * and is not stored.
     */
    @Override
    public final void addBleScanConfig(List configs, BoolCallback callback) {
        JSONArray jsonArray = new JSONArray();
        JSONObject paramsObject = new JSONObject();
        Iterator it = configs.iterator();
        while (it.hasNext()) {
            TipState tipState = (TipState) it.next();
            // Both null checks are always true, so an entry is rejected only when its text is
            // empty. Example: configs [text "a", text ""] gives false at the second entry, and
            // nothing is posted.
            if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null) && TextUtils.isEmpty(tipState.text)) {
                IotLog.logError("TriggerImpl", "params Lost");
                callback.onResult(false);
                return;
            }
            JSONObject m = new JSONObject();
            // Always true, so the manufacturer branch runs. Its null values, like the other null
            // arguments below, add no key.
            if (TextUtils.isEmpty(null)) {
                putIfNotEmpty("manufacturerID", null, m);
                putJsonValue(m, "manufacturerData", null);
            } else {
                putIfNotEmpty("uuid", null, m);
            }
            putIfNotEmpty("manufacturerDataArg", null, m);
            putIfNotEmpty("manufacturerMaskArg", null, m);
            putIfNotEmpty("name_regex", null, m);
            putIfNotEmpty("mac", tipState.text, m);
            putIfNotEmpty("custom_data", null, m);
            putIfNotEmpty("package", this.context.getPackageName(), m);
            putIfNotEmpty("irk", null, m);
            putJsonValue(m, "addressType", Integer.valueOf(0));
            putJsonValue(m, "screen_off_enable", Boolean.valueOf(false));
            // Null TipState fields are skipped by putOpt, so only non-null visible, count and
            // dismissed values appear.
            putJsonValue(m, "ignore_time", tipState.visible);
            putJsonValue(m, "min_rssi", tipState.count);
            putJsonValue(m, "game_mode", Boolean.valueOf(false));
            putJsonValue(m, "include_connected", tipState.dismissed);
            putJsonValue(m, "keyguardScan", Boolean.valueOf(false));
            putJsonValue(m, "priority", Integer.valueOf(0));
            putJsonValue(m, "isGeneralConfig", Boolean.valueOf(false));
            jsonArray.put(m);
        }
        try {
            // An empty list still posts {"ble_scan_config":[]} as what 8.
            paramsObject.put("ble_scan_config", jsonArray);
        } catch (JSONException e) {
            IotLog.logError("TriggerImpl", "ble parse err");
        }
        String paramsJson = paramsObject.toString();
        Bundle params = new Bundle();
        params.putString("k_ble_config_change", paramsJson);
        // The hash becomes arg1 and is the key forwardRequest uses to find this callback again.
        int behandlerId = callback.hashCode();
        this.pendingCallbacks.put(behandlerId, callback);
        if (!sendToHandler(8, behandlerId, params)) {
            this.pendingCallbacks.remove(behandlerId);
            int logLevel = IotLog.logLevel;
            callback.onResult(false);
            return;
        }
    }

    /**
     * Posts what 9 with an empty Bundle; the callback is parked and unparked like the add calls.
     */
    @Override
    public final void removeBleScanConfig(BoolCallback callback) {
        Bundle params = new Bundle();
        int behandlerId = callback.hashCode();
        this.pendingCallbacks.put(behandlerId, callback);
        if (!sendToHandler(9, behandlerId, params)) {
            this.pendingCallbacks.remove(behandlerId);
            int logLevel = IotLog.logLevel;
            callback.onResult(false);
        }
    }

    @Override
    public final void addWifiScanConfig(List configs, BoolCallback callback) {
        JSONArray jsonArray = new JSONArray();
        JSONObject paramsObject = new JSONObject();
        Iterator it = configs.iterator();
        if (it.hasNext()) {
            // Entries are never accepted: a null one throws a NullPointerException, any other a ClassCastException
            if (it.next() == null) {
                new JSONObject();
                throw null;
            }
            throw new ClassCastException();
        }
        // Only reached with an empty list, so the payload is always {"wifi_scan_config":[]},
        // posted as what 10.
        try {
            paramsObject.put("wifi_scan_config", jsonArray);
        } catch (JSONException e) {
            int logLevel = IotLog.logLevel;
        }
        String paramsJson = paramsObject.toString();
        Bundle params4 = new Bundle();
        params4.putString("k_wifi_config_change", paramsJson);
        int behandlerId = callback.hashCode();
        this.pendingCallbacks.put(behandlerId, callback);
        if (!sendToHandler(10, behandlerId, params4)) {
            this.pendingCallbacks.remove(behandlerId);
            int logLevel = IotLog.logLevel;
            callback.onResult(false);
        }
    }

    /**
     * Same pattern as removeBleScanConfig, as what 11.
     */
    @Override
    public final void removeWifiScanConfig(BoolCallback callback) {
        Bundle params = new Bundle();
        int behandlerId = callback.hashCode();
        this.pendingCallbacks.put(behandlerId, callback);
        if (!sendToHandler(11, behandlerId, params)) {
            this.pendingCallbacks.remove(behandlerId);
            int logLevel = IotLog.logLevel;
            callback.onResult(false);
        }
    }

    /**
     * Builds the same per-entry JSON as addBleScanConfig, but with a fixed package value and
     * without addressType or isGeneralConfig. It is posted as what 12 under "k_ble_config_store".
     */
    @Override
    public final void storeCCBleConfigs(List list, BoolCallback callback) {
        JSONArray jsonArray = new JSONArray();
        JSONObject paramsObject = new JSONObject();
        IotLog.logInfo("TriggerImpl", "[storeCCBleConfigs]");
        Iterator it = list.iterator();
        while (it.hasNext()) {
            TipState tipState = (TipState) it.next();
            String str = null;
            if (TextUtils.isEmpty(str) && TextUtils.isEmpty(str) && TextUtils.isEmpty(tipState.text)) {
                IotLog.logError("TriggerImpl", "params Lost");
                callback.onResult(false);
                return;
            }
            JSONObject m = new JSONObject();
            if (TextUtils.isEmpty(str)) {
                putIfNotEmpty("manufacturerID", str, m);
                putJsonValue(m, "manufacturerData", str);
            } else {
                putIfNotEmpty("uuid", str, m);
            }
            putIfNotEmpty("manufacturerDataArg", str, m);
            putIfNotEmpty("manufacturerMaskArg", str, m);
            putIfNotEmpty("name_regex", str, m);
            putIfNotEmpty("mac", tipState.text, m);
            putIfNotEmpty("custom_data", str, m);
            putIfNotEmpty("package", "com.vivo.connbase.connectcenter", m);
            putJsonValue(m, "screen_off_enable", Boolean.valueOf(false));
            putJsonValue(m, "ignore_time", tipState.visible);
            putJsonValue(m, "min_rssi", tipState.count);
            putJsonValue(m, "game_mode", Boolean.valueOf(false));
            putJsonValue(m, "include_connected", tipState.dismissed);
            putJsonValue(m, "keyguardScan", Boolean.valueOf(false));
            putJsonValue(m, "priority", Integer.valueOf(0));
            jsonArray.put(m);
        }
        try {
            paramsObject.put("ble_scan_config", jsonArray);
        } catch (JSONException e) {
            IotLog.logError("TriggerImpl", "ble parse err");
        }
        String paramsJson = paramsObject.toString();
        IotLog.logInfo("TriggerImpl", "[storeCCBleConfigs] config = " + paramsJson);
        Bundle params = new Bundle();
        params.putString("k_ble_config_store", paramsJson);
        int behandlerId = callback.hashCode();
        this.pendingCallbacks.put(behandlerId, callback);
        if (!sendToHandler(12, behandlerId, params)) {
            this.pendingCallbacks.remove(behandlerId);
            IotLog.logInfo("TriggerImpl", "server disable return");
            callback.onResult(false);
        }
    }

    /**
     * Null or empty values add no key; a JSONException is only logged.
     */
    public static void putIfNotEmpty(String name, String value, JSONObject obj) {
        if (!TextUtils.isEmpty(value)) {
            try {
                obj.put(name, value);
            } catch (JSONException e) {
                IotLog.logError("TriggerImpl", "check err");
            }
        }
    }

    /**
     * putOpt leaves the object unchanged when name or value is null.
     */
    public static void putJsonValue(JSONObject obj, String name, Object value) {
        try {
            obj.putOpt(name, value);
        } catch (JSONException e) {
            IotLog.logError("TriggerImpl", "put err");
        }
    }

    /**
     * Posts what 13 with the value under "k_rssi"; no range check is made here.
     */
    @Override
    public final void setGeneralRssi(int rssi, BoolCallback callback) {
        Bundle params = new Bundle();
        params.putInt("k_rssi", rssi);
        int behandlerId = callback.hashCode();
        this.pendingCallbacks.put(behandlerId, callback);
        if (!sendToHandler(13, behandlerId, params)) {
            this.pendingCallbacks.remove(behandlerId);
            int logLevel = IotLog.logLevel;
            callback.onResult(false);
        }
    }

    /**
     * Returns false, posting nothing, unless the context is null, the scan service version is at
     * least 0, or isExHealthCalling is true for a non-null package manager. Callers then report
     * false to their callback.
     */
    public final boolean sendToHandler(int what, int arg1, Object obj) {
        if (this.context == null || SdkInfo.getScanServiceVersion(this.context) >= 0 || !(this.context.getPackageManager() == null || !SdkInfo.isExHealthCalling(this.context.getPackageManager()))) {
            synchronized (this.lock) {
                // A disconnect (what 5) never starts a thread; if getLooper returns null the
                // message is dropped, yet true is still returned.
                if (this.handler == null && what != 5) {
                    HandlerThread thread = new HandlerThread("TriggerImpl" + System.currentTimeMillis());
                    thread.start();
                    Looper looper = thread.getLooper();
                    if (looper != null) {
                        this.handler = new MultiTargetHandler(this, looper, 6);
                    }
                }
                Handler lastVal = this.handler;
                if (lastVal != null) {
                    lastVal.obtainMessage(what, arg1, 0, obj).sendToTarget();
                    // Each post replaces any pending what 3 with a fresh one, 2000 ms after
                    // quitScan and 20000 ms after anything else. A steady stream of requests keeps
                    // pushing it back.
                    long delayTimeAfterQuitScan = what == 2 ? 2000L : 20000L;
                    this.handler.removeMessages(3);
                    this.handler.sendEmptyMessageDelayed(3, delayTimeAfterQuitScan);
                }
            }
            return true;
        }
        IotLog.logError("TriggerImpl", "can not call connbase! return. ");
        return false;
    }

    /**
     * The Looper recycles a Message after handling it, so the queued copy keeps its fields. obj is
     * shared, not cloned.
     */
    public final Message copyMessage(Message origin) {
        Message msg;
        synchronized (this.lock) {
            Handler h = this.handler;
            if (h == null) {
                msg = new Message();
            } else {
                msg = h.obtainMessage();
            }
        }
        msg.what = origin.what;
        msg.arg1 = origin.arg1;
        msg.arg2 = origin.arg2;
        msg.obj = origin.obj;
        return msg;
    }

    /**
     * The binder goes to the handler as what 4 rather than being stored here, so it is processed
     * on the handler thread.
     */
    @Override
    public final void onServiceConnected(ComponentName compName, IBinder service) {
        sendToHandler(4, 0, service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName compName) {
        // Posted before scanService is cleared. With no handler yet the post is dropped, since
        // what 5 never creates one.
        sendToHandler(5, 0, null);
        this.scanService = null;
    }

    public final void bindScanService() {
        // Binds in the package chosen by SdkInfo.existConnbase.
        String packageName = SdkInfo.existConnbase(this.context) ? "com.vivo.connbase" : "com.vivo.aiengine";
        int logLevel = IotLog.logLevel;
        Intent service = new Intent("com.vivo.aiengine.finddevice.sdk.TRIGGER_SCAN_SERVICE");
        service.setPackage(packageName);
        try {
            // Flag 1 is Context.BIND_AUTO_CREATE; a thrown exception is dropped, so queued
            // messages wait until some later bind succeeds.
            this.context.bindService(service, this, 1);
        } catch (Exception e) {
        }
    }
}
