/*
 * One class plays several unrelated roles chosen by kind, which is set only by the constructor
 * used, and owner and payload are typed per role. Kind 1 holds a device wrapper, context and
 * connect flag. Kind 2 handles fetched UUIDs for a kind-1 dispatcher. Kind 4 carries a log code
 * and upload manager for download results. Kind 7 tracks callbacks in a weak set plus a strong
 * set. Each instance method casts owner and payload for one role, so it must only be called on an
 * instance built for that role.
 */
package app.tasks3;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.ParcelUuid;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;


import com.android.vivo.tws.weldezo.earphonelog.LogUploadManager;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.ic.dm.network.ConnectionCallback;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import app.animation5.TransactionBatchScheduler;
import app.bluetooth.UuidCollector;
import app.callback.ManagedCallback;
import appcontext.AppContextHolder;
import app.core.ComponentHub;
import app.device.DeviceWrapper;
import logging.LogHelper;
import bluetooth.BluetoothUtils;
import device2.TwsUtils;
import earphone.EarphoneLogManager;
import earphone.LogNotificationHelper;
import earphone.LogReportType;
import earphone.log.EarphoneLogTask;
import com.vivo.commonbase.log.bean.LogStage;
import logutil.TwsLogUtils;
import text.indent.ConnectivitySupplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class TaskDispatcher {
    public static volatile TaskDispatcher instance;
    /**
     * Per role: the connect flag (kind 1), the log-upload flag (kind 4), a registered flag
     * (registerNetworkCallback), or the paused state shown by toString (kind 7).
     */
    public boolean active;
    // selects which of the shared roles this instance plays
    public final int kind;
    /**
     * Kind 1: context; kind 2: the kind-1 dispatcher; kind 4: log code; kind 6: hub; kind 7: weak
     * callback set.
     */
    public final Object owner;
    /**
     * Kind 1: DeviceWrapper; kind 2 and 6: the Bluetooth device for the address; kind 4: upload
     * manager; kind 7: strong callback set.
     */
    public final Object payload;

    public TaskDispatcher(DeviceWrapper device, Context context, boolean active) {
        this.kind = 1;
        this.owner = context;
        this.active = active;
        this.payload = device;
    }

    public TaskDispatcher(TaskDispatcher dispatcher, String address) {
        this.kind = 2;
        this.active = false;
        this.owner = dispatcher;
        this.payload = BluetoothUtils.findBluetoothDevice(address);
    }

    public TaskDispatcher(LogUploadManager manager, String address, boolean active, EarphoneLogManager log) {
        this.kind = 4;
        this.owner = address;
        this.active = active;
        this.payload = manager;
    }

    public TaskDispatcher(ComponentHub hub, Context context, String address) {
        this.kind = 6;
        this.active = false;
        this.owner = hub;
        BluetoothAdapter bluetoothAdapter = TwsUtils.getBluetoothAdapter(context);
        // Without an adapter, payload stays null rather than failing, so later users of this role
        // must allow a null device.
        this.payload = bluetoothAdapter != null ? TwsUtils.findBluetoothDevice(bluetoothAdapter, address) : null;
    }

    public TaskDispatcher() {
        this.kind = 7;
        this.owner = Collections.newSetFromMap(new WeakHashMap());
        this.payload = new HashSet();
    }

    public final void registerNetworkCallback() {
        // Runs only while not yet registered and with at least one entry, so repeated calls do not
        // register twice.
        if (!this.active && !((HashSet) this.payload).isEmpty()) {
            TransactionBatchScheduler scheduler = (TransactionBatchScheduler) this.owner;
            ConnectivitySupplier supplier = (ConnectivitySupplier) scheduler.pending;
            // The scheduler's flag is seeded from the current active network before the callback
            // exists, since the callback only reports later changes.
            scheduler.scheduled = ((ConnectivityManager) supplier.get()).getActiveNetwork() != null;
            boolean z = false;
            try {
                ((ConnectivityManager) supplier.get()).registerDefaultNetworkCallback((ConnectionCallback) scheduler.callback);
                z = true;
            } catch (RuntimeException e) {
                if (Log.isLoggable("ConnectivityMonitor", 5)) {
                    Log.w("ConnectivityMonitor", "Failed to register callback", e);
                }
            }
            // Stays false when registration throws, so a later call will try again.
            this.active = z;
        }
    }

    public final String toString() {
        switch (this.kind) {
            case 7:
                // Reports the weak set's size as numRequests and the active flag as isPaused.
                return super.toString() + "{numRequests=" + ((Set) this.owner).size() + ", isPaused=" + this.active + "}";
            default:
                return super.toString();
        }
    }

    public static ArrayList collectServiceUuids(ParcelUuid[] uuids) {
        android.support.v4.media.DeviceScreenShortcuts.G("UuidFetcher", "getUUIDServices", "");
        ArrayList list = new ArrayList();
        Arrays.stream(uuids).forEach(new UuidCollector(2, list));
        return list;
    }

    public void dispatchUuids(ParcelUuid[] service) {
        switch (this.kind) {
            case 2:
                TwsLogUtils.logInfo("UuidFetcher", "dispatchUuids");
                TaskDispatcher fetcher = (TaskDispatcher) this.owner;
                TwsLogUtils.logInfo("UuidFetcher", "getUUIDServices");
                ArrayList list = new ArrayList();
                Arrays.stream(service).forEach(new UuidCollector(0, list));
                TwsLogUtils.logDebug("DeviceWrapper", "onUuidFetched() called with: services = [" + list + "]");
                // Locking the shared DeviceWrapper and checking for a null delegate means repeated
                // UUID results create and connect the delegate once; later calls do nothing.
                synchronized (((DeviceWrapper) fetcher.payload)) {
                    if (((DeviceWrapper) fetcher.payload).delegate == null) {
                        DeviceWrapper wrapper = (DeviceWrapper) fetcher.payload;
                        wrapper.delegate = wrapper.createDevice((Context) fetcher.owner, list, false);
                        ((DeviceWrapper) fetcher.payload).delegate.connect((Context) fetcher.owner, fetcher.active);
                    }
                }
                break;
        }
    }

    public void notifyDownloadResult(int logMode, int errorCode, boolean isDownloadLogSuccess) {
        boolean z = this.active;
        LogUploadManager manager = (LogUploadManager) this.payload;
        ConcurrentHashMap pendingTasks = manager.pendingTasks;
        TwsLogUtils.logDebug("LogUploadManager", "isDownloadLogSuccess = " + isDownloadLogSuccess + ", error = " + errorCode);
        // Clears the upload state first, so it is reset even when the log code is empty and the
        // method returns.
        EarphoneLogManager.setEarLogUploadState(false);
        String logCode = (String) this.owner;
        if (TextUtils.isEmpty(logCode)) {
            TwsLogUtils.logDebug("LogUploadManager", "logCode is empty, BBKLog handle !");
            return;
        }
        // Error codes 4, 5 and 6 are treated like a successful download for everything below.
        if (errorCode == 4 || errorCode == 5 || errorCode == 6) {
            isDownloadLogSuccess = true;
        }
        if (isDownloadLogSuccess) {
            EarphoneLogTask task = (EarphoneLogTask) manager.tasks.get(logCode);
            if (task == null) {
                TwsLogUtils.logError("LogUploadManager", "notifyDownloadResult, task not exists !");
            } else {
                if (task.showNotification) {
                    LogNotificationHelper instance = LogNotificationHelper.getInstance();
                    boolean success = isDownloadLogSuccess;
                    instance.getClass();
                    TwsLogUtils.logDebug("LogNotificationHelper", "showEarbudLogDownloadResultNotification, success: " + success);
                    LogNotificationHelper.dismissAll();
                    if (success) {
                        String title = AppContextHolder.context.getApplicationContext().getString(2131821175);
                        String content = AppContextHolder.context.getApplicationContext().getString(2131821174);
                        VivoAdapterService service = VivoAdapterService.getInstance();
                        if (service != null) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("title", title);
                            map.put("message", content);
                            map.put("auto_cancel", Boolean.TRUE);
                            // The pending intent carries the log code and the captured active
                            // flag.
                            map.put("content_intent", LogNotificationHelper.getLogPendingIntent(logCode, z));
                            service.twsNotificationManager.show("com.vivo.tws.notification.silent", 216, map);
                        }
                    }
                }
                // Set whether or not a notification was shown.
                task.stage = LogStage.DOWNLOAD_SUCCESS;
                LogUploadManager.notifyLogStateChanged(task);
            }
        }
        if (!isDownloadLogSuccess) {
            TwsLogUtils.logDebug("LogUploadManager", "error in export.");
            // A failure is reported only for a user-report request, and then only when active or
            // the manager's version is supported.
            if (LogUploadManager.isUserReportRequest(manager, logMode, logCode) && (z || manager.isVersionSupported())) {
                LogUploadManager.notifyLogResult(manager, false, (String) this.owner, errorCode, logMode, isDownloadLogSuccess, this.active);
                return;
            }
            return;
        }
        if (!TextUtils.isEmpty(logCode)) {
            LogHelper.logValue(logMode, "isDownloadLogSuccess logMode=", "LogUploadManager");
            // When active, the upload starts at once. Otherwise flags in pendingTasks decide
            // whether to start it now.
            if (z) {
                manager.uploadLogOnWorker(logCode, logMode, z);
                return;
            }
            String autoUploadKey = StringUtils2.concat("flag_log_upload", logCode);
            Boolean bool = Boolean.TRUE;
            pendingTasks.put(autoUploadKey, bool);
            // Any mode other than user report marks the submit flag itself. A user report depends
            // on a submit flag set elsewhere, so with a supported version and no flag yet, nothing
            // uploads here.
            if (logMode != LogReportType.USER_REPORT.getValue()) {
                pendingTasks.put("flag_log_submit" + logCode, bool);
            }
            String key = StringUtils2.concat("flag_log_submit", logCode);
            Boolean bool2 = (Boolean) pendingTasks.get(key);
            TwsLogUtils.logDebug("LogUploadManager", "startUpload  state = " + bool2 + ", key = " + key + ",logCode=" + logCode + ",logMode=" + logMode);
            // Example: logMode is not the user-report value and the version is supported. The
            // submit flag was just set to TRUE, so the upload starts with active false.
            if (bool.equals(bool2) || !manager.isVersionSupported()) {
                manager.uploadLogOnWorker(logCode, logMode, false);
            }
        }
    }

    /**
     * Null is treated as already removed and returns true without touching either set.
     */
    public final boolean removeCallback(ManagedCallback message) {
        if (message == null) {
            return true;
        }
        boolean removed = ((Set) this.owner).remove(message);
        // The strong set's remove is the left operand, so it always runs, and the weak set was
        // already updated above. The callback is cleared only if it was in at least one set.
        boolean res = ((HashSet) this.payload).remove(message) || removed;
        if (res) {
            message.clear();
        }
        return res;
    }
}
