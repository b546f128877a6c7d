package app.tasks3;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.ParcelUuid;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import androidx.compose.ui.node.f0_2;
import androidx.media3.exoplayer.v_2;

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
import app.identity.DeviceIdProvider;
import logging.LogHelper;
import app.upgrade.ConnectionRequest;
import app.util4.ValueSupplier;
import bluetooth.BluetoothUtils;
import device2.TwsUtils;
import earphone.EarphoneLogManager;
import earphone.LogNotificationHelper;
import earphone.LogReportType;
import earphone.log.EarphoneLogTask;
import com.vivo.commonbase.log.bean.LogStage;
import link.LinkError;
import link.Transport;
import logutil.TwsLogUtils;
import pool.Pair2;
import text.indent.ConnectivitySupplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One class plays several unrelated roles picked by the constructor, recorded in kind. Each method
 * casts owner and payload to the types one particular constructor stores, so calling it on an
 * instance of another kind throws ClassCastException.
 */
public final class TaskDispatcher implements ValueSupplier {
    public static volatile TaskDispatcher instance;
    public boolean active;
    // selects which of the shared roles this instance plays
    public final int kind;
    public final Object owner;
    public final Object payload;

    public TaskDispatcher(DeviceWrapper device, Context context, boolean active) {
        this.kind = 1;
        this.owner = context;
        this.active = active;
        this.payload = device;
    }

    public TaskDispatcher(Context context) {
        this.kind = 0;
        this.payload = new HashSet();
        com.airbnb.lottie.c_2 lottie = new com.airbnb.lottie.c_2(context);
        ConnectivitySupplier supplier = new ConnectivitySupplier(lottie);
        ToggleListener listener = new ToggleListener(this);
        this.owner = new TransactionBatchScheduler(supplier, listener);
    }

    public TaskDispatcher(com.bumptech.glide.b_2 holder, ArrayList list, com.bumptech.glide.d_2 utils) {
        this.kind = 5;
        this.owner = holder;
        this.payload = list;
    }

    public TaskDispatcher(TaskDispatcher dispatcher, String address) {
        this.kind = 2;
        this.active = false;
        this.owner = dispatcher;
        this.payload = BluetoothUtils.findBluetoothDevice(address);
    }

    public TaskDispatcher(Context context, Handler handler, v_2 listener) {
        this.kind = 3;
        this.owner = context.getApplicationContext();
        this.payload = new androidx.media3.exoplayer.a_2(this, handler, listener);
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
        this.payload = bluetoothAdapter != null ? TwsUtils.findBluetoothDevice(bluetoothAdapter, address) : null;
    }

    public TaskDispatcher() {
        this.kind = 7;
        this.owner = Collections.newSetFromMap(new WeakHashMap());
        this.payload = new HashSet();
    }

    /**
     * Only for the kind 5 instance. The flag is set and never cleared here, so any second call
     * throws, not just a reentrant one, and the registry is built once per instance.
     */
    @Override
    public final Object get() {
        if (this.active) {
            throw new IllegalStateException("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!");
        }
        this.active = true;
        Trace.beginSection("Glide registry");
        try {
            return DeviceIdProvider.createRegistry((com.bumptech.glide.b_2) this.owner, (ArrayList) this.payload);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Only for the kind 0 instance. It registers only when not yet registered and at least one
     * entry is in payload; an empty set registers nothing.
     */
    public final void registerNetworkCallback() {
        if (!this.active && !((HashSet) this.payload).isEmpty()) {
            TransactionBatchScheduler scheduler = (TransactionBatchScheduler) this.owner;
            ConnectivitySupplier supplier = (ConnectivitySupplier) scheduler.pending;
            // Takes the current connectivity before registering, so later callback changes have a
            // starting value.
            scheduler.scheduled = ((ConnectivityManager) supplier.get()).getActiveNetwork() != null;
            boolean z = false;
            try {
                ((ConnectivityManager) supplier.get()).registerDefaultNetworkCallback((ConnectionCallback) scheduler.callback);
                z = true;
            } catch (RuntimeException e) {
                // Level 5 is Log.WARN, so the failure is dropped unless warnings are loggable for
                // this tag.
                if (Log.isLoggable("ConnectivityMonitor", 5)) {
                    Log.w("ConnectivityMonitor", "Failed to register callback", e);
                }
            }
            // active turns true only if registration succeeded, so a failed attempt is retried on
            // the next call.
            this.active = z;
        }
    }

    public final String toString() {
        switch (this.kind) {
            case 7:
                return super.toString() + "{numRequests=" + ((Set) this.owner).size() + ", isPaused=" + this.active + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Only for the kind 3 instance. Context.unregisterReceiver throws if the receiver is not
     * registered, so it is called only while active and the flag is then cleared.
     */
    public final void unregisterReceiver() {
        androidx.media3.exoplayer.a_2 receiver = (androidx.media3.exoplayer.a_2) this.payload;
        Context context = (Context) this.owner;
        if (this.active) {
            context.unregisterReceiver(receiver);
            this.active = false;
        }
    }

    /**
     * Double-checked locking; instance is volatile so other threads see a fully built object.
     * Storing the application context keeps the singleton from holding an Activity.
     */
    public static TaskDispatcher getInstance(Context context) {
        if (TaskDispatcher.instance == null) {
            synchronized (TaskDispatcher.class) {
                if (TaskDispatcher.instance == null) {
                    TaskDispatcher.instance = new TaskDispatcher(context.getApplicationContext());
                }
            }
        }
        return TaskDispatcher.instance;
    }

    /**
     * Arrays.stream throws on a null array, so uuids must be non-null; an empty array yields an
     * empty list.
     */
    public static ArrayList collectServiceUuids(ParcelUuid[] uuids) {
        android.support.v4.media.a_2.G("UuidFetcher", "getUUIDServices", "");
        ArrayList list = new ArrayList();
        Arrays.stream(uuids).forEach(new UuidCollector(2, list));
        return list;
    }

    public void dispatchUuids(ParcelUuid[] service) {
        switch (this.kind) {
            case 2:
                TwsLogUtils.logInfo("UuidFetcher", "dispatchUuids");
                // owner here is the kind 1 instance: its payload is the DeviceWrapper, its owner
                // the Context and its active flag the connect argument.
                TaskDispatcher fetcher = (TaskDispatcher) this.owner;
                TwsLogUtils.logInfo("UuidFetcher", "getUUIDServices");
                ArrayList list = new ArrayList();
                Arrays.stream(service).forEach(new UuidCollector(0, list));
                TwsLogUtils.logDebug("DeviceWrapper", "onUuidFetched() called with: services = [" + list + "]");
                // Locking the wrapper and checking delegate means repeated UUID callbacks create
                // and connect the device only once.
                synchronized (((DeviceWrapper) fetcher.payload)) {
                    if (((DeviceWrapper) fetcher.payload).delegate == null) {
                        DeviceWrapper wrapper = (DeviceWrapper) fetcher.payload;
                        wrapper.delegate = wrapper.createDevice((Context) fetcher.owner, list, false);
                        ((DeviceWrapper) fetcher.payload).delegate.connect((Context) fetcher.owner, fetcher.active);
                    }
                }
                break;
            default:
                android.support.v4.media.a_2.G("UuidFetcher", "dispatchUuids", "");
                ComponentHub hub = (ComponentHub) this.owner;
                Pair2[] pairArr = new Pair2[1];
                ArrayList serviceUuids = collectServiceUuids(service);
                android.support.v4.media.a_2.G("ConnectionRequest", "UuidFetcherListener->onUuidFetched", "");
                // Default branch expects the kind 6 instance, whose owner holds the Context and
                // the ConnectionRequest.
                Transport transport = Transport.select(serviceUuids);
                ConnectionRequest request = (ConnectionRequest) hub.secondary;
                Context context = (Context) hub.primary;
                pairArr[0] = new Pair2("transport", transport);
                android.support.v4.media.a_2.F("ConnectionRequest", "runConnection", pairArr);
                request.transport = transport;
                String str = request.address;
                // A null address, including one from a failed device lookup, fails with
                // DEVICE_NOT_FOUND before any connection attempt.
                if (str == null) {
                    TwsLogUtils.logWarning("ConnectionRequest", "[run] device address is null");
                    request.onConnectFailed(LinkError.DEVICE_NOT_FOUND);
                    return;
                }
                android.support.v4.media.a_2.F("ConnectionRequest", "connect", new Pair2("address", str), new Pair2("transport", transport));
                // The listener is attached before the connect call, so callbacks raised during it
                // are delivered.
                f0_2.d().f(request.listener);
                LinkError error = LinkError.valueOf(f0_2.g().connectTransport(context, str, transport, false).name());
                if (error == LinkError.ALREADY_CONNECTED) {
                    request.onAlreadyConnected();
                    return;
                } else if (error != LinkError.IN_PROGRESS) {
                    request.onConnectFailed(error);
                    return;
                } else {
                    request.onInProgress();
                    return;
                }
        }
    }

    /**
     * Only for the kind 4 instance; owner is the log code and active is captured once into z.
     */
    public void notifyDownloadResult(int logMode, int errorCode, boolean isDownloadLogSuccess) {
        boolean z = this.active;
        LogUploadManager manager = (LogUploadManager) this.payload;
        ConcurrentHashMap pendingTasks = manager.pendingTasks;
        TwsLogUtils.logDebug("LogUploadManager", "isDownloadLogSuccess = " + isDownloadLogSuccess + ", error = " + errorCode);
        // The upload state is cleared before any early return, so it is reset even when nothing
        // else happens.
        EarphoneLogManager.setEarLogUploadState(false);
        String logCode = (String) this.owner;
        if (TextUtils.isEmpty(logCode)) {
            TwsLogUtils.logDebug("LogUploadManager", "logCode is empty, BBKLog handle !");
            return;
        }
        // Error codes 4, 5 and 6 take the success path, the same as a reported success.
        if (errorCode == 4 || errorCode == 5 || errorCode == 6) {
            isDownloadLogSuccess = true;
        }
        if (isDownloadLogSuccess) {
            EarphoneLogTask task = (EarphoneLogTask) manager.tasks.get(logCode);
            // A missing task is only logged; the upload steps below still run.
            if (task == null) {
                TwsLogUtils.logError("LogUploadManager", "notifyDownloadResult, task not exists !");
            } else {
                if (task.showNotification) {
                    LogNotificationHelper instance = LogNotificationHelper.getInstance();
                    boolean success = isDownloadLogSuccess;
                    instance.getClass();
                    TwsLogUtils.logDebug("LogNotificationHelper", "showEarbudLogDownloadResultNotification, success: " + success);
                    // Earlier notifications are dismissed first, so only the newest result stays
                    // visible.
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
                            map.put("content_intent", LogNotificationHelper.getLogPendingIntent(logCode, z));
                            service.twsNotificationManager.show("com.vivo.tws.notification.silent", 216, map);
                        }
                    }
                }
                task.stage = LogStage.DOWNLOAD_SUCCESS;
                LogUploadManager.notifyLogStateChanged(task);
            }
        }
        if (!isDownloadLogSuccess) {
            TwsLogUtils.logDebug("LogUploadManager", "error in export.");
            if (LogUploadManager.isUserReportRequest(manager, logMode, logCode) && (z || manager.isVersionSupported())) {
                LogUploadManager.notifyLogResult(manager, false, (String) this.owner, errorCode, logMode, isDownloadLogSuccess, this.active);
                return;
            }
            return;
        }
        if (!TextUtils.isEmpty(logCode)) {
            LogHelper.logValue(logMode, "isDownloadLogSuccess logMode=", "LogUploadManager");
            // With z set the upload starts immediately and no flags are recorded.
            if (z) {
                manager.uploadLogOnWorker(logCode, logMode, z);
                return;
            }
            String autoUploadKey = StringUtils2.concat("flag_log_upload", logCode);
            Boolean bool = Boolean.TRUE;
            pendingTasks.put(autoUploadKey, bool);
            // Non-user-report modes mark the submit flag themselves and so always upload below. A
            // user report uploads only if its submit flag is already true or the version check
            // fails.
            if (logMode != LogReportType.USER_REPORT.getValue()) {
                pendingTasks.put("flag_log_submit" + logCode, bool);
            }
            String key = StringUtils2.concat("flag_log_submit", logCode);
            Boolean bool2 = (Boolean) pendingTasks.get(key);
            TwsLogUtils.logDebug("LogUploadManager", "startUpload  state = " + bool2 + ", key = " + key + ",logCode=" + logCode + ",logMode=" + logMode);
            if (bool.equals(bool2) || !manager.isVersionSupported()) {
                manager.uploadLogOnWorker(logCode, logMode, false);
            }
        }
    }

    /**
     * Only for the kind 7 instance. A null callback counts as removed. It is removed from both
     * sets, and clear runs only if either set held it.
     */
    public final boolean removeCallback(ManagedCallback message) {
        if (message == null) {
            return true;
        }
        boolean removed = ((Set) this.owner).remove(message);
        boolean res = ((HashSet) this.payload).remove(message) || removed;
        if (res) {
            message.clear();
        }
        return res;
    }
}
