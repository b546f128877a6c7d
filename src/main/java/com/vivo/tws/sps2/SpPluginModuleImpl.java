/*
 * Keeps a binding to the earbud service open while a vivo earphone is connected, and runs a
 * once-a-day check alarm, as a plugin module driven by onCreate, execute and onDestroy. onCreate
 * stores the two contexts that the other methods need. execute then registers the Bluetooth/USB
 * receiver and the settings observer, resets tws_service_ready to "false", asks the main handler
 * to start the alarm and receiver, and binds only if hasVivoDeviceConnected reports a device.
 * tryBindTws posts a delayed message 2 when bindService fails, and tryUnbindTws refuses while a
 * device still counts as connected. These paths share mDongleEarphoneConnected, mWeldeZo and
 * mBindDelay with the receivers and handler built in the field initialisers.
 */
package com.vivo.tws.sps2;

import app.compat.CachedBondStateAndName;
import app.compat.SystemPropertiesUtils;
import app.compat.TwsCompatUtils;
import service.connection.ServiceConnectionDispatcher;
import app.delegate2.DelegatingHandler;
import app.analytics.DeviceHelper;
import app.dispatch.MultiTargetHandler;
import app.earbud3.EarUtils;
import app.earbud3.VivoBluetoothUtils;
import log.LogHelper;
import logutil.TwsLogUtils;
import app.jovi.RomVersionUtils;
import app.zalvovia.SpsBroadcastReceiver;
import app.weldezo.ipc.IWeldeZo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.sp.sdk.plugin.ISpPluginModule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import render.effect.SettingsObserver;

public class SpPluginModuleImpl implements ISpPluginModule {
    /**
     * 600000 ms is ten minutes.
     */
    private static final long RESET_DELAY = 600000L;
    /**
     * Message codes for mMainHandler; the code below posts the literals 2 and 5, which match
     * MSG_BIND_TWS and MSG_SET_ALARM_RECEIVER.
     */
    private static final int MSG_CHECK_UPGRADE = 1;
    private static final int MSG_BIND_TWS = 2;
    private static final int MSG_UNBIND_TWS = 3;
    private static final int MSG_RESET_BIND_DELAY_TIME = 4;
    /**
     * Action of the daily alarm broadcast, which registerMainReceiver listens for. setAlarm and
     * cancelAlarm must build the same intent (this action plus the app's package) so that the
     * cancel lookup finds the alarm's PendingIntent.
     */
    private static final String ACTION_CHECK_UPGRADE = "com.vivo.tws.per.day.check.upgrade";
    private static final String TAG = "SpPluginModuleImpl";
    private static final int MSG_SET_ALARM_RECEIVER = 5;
    private AlarmManager mAlarmManager;
    private Context mPluginContext;
    /**
     * Last PendingIntent built by setAlarm or looked up by cancelAlarm; after cancelAlarm it may
     * be null.
     */
    private PendingIntent mPendingIntent;
    private final String TWS_PKG_NAME = "com.android.vivo.tws.weldezo";
    private final String TWS_PKG_NAME_VOS = "com.vivo.tws.weldezo";
    private final String CLS_NAME = "com.android.vivo.tws.weldezo.service.VivoAdapterService";
    private final String ACTION_ISUPGRADING = "com.vivo.sps2.upgrade.isUpgrading";
    public boolean isUpgrading = false;
    public String KEY_ISUPGRADING = "isUpgrading";
    /**
     * Secure setting that publishes whether the earbud service is ready; isTwsReady accepts only
     * the exact string "true".
     */
    private final String KEY_SERVICE_READY = "tws_service_ready";
    /**
     * Non-null means a binding is held: tryBindTws returns early on it, and tryUnbindTws unbinds
     * only when it is set. Nothing in this class assigns a service to it.
     */
    public IWeldeZo mWeldeZo = null;
    /**
     * Volatile, so a write from one thread is seen by readers on other threads; tryUnbindTws
     * clears it.
     */
    public volatile boolean mShouldBindTws = false;
    /**
     * Retry delay in ms for bindService; resetBindDelay returns it to 1000, and tryBindTws triples
     * it before scheduling a retry.
     */
    public long mBindDelay = 1000L;
    /**
     * Whether a vivo dongle earphone is believed to be attached; hasVivoDeviceConnected checks it
     * against the live USB device list and clears it when no matching dongle is found.
     */
    public volatile boolean mDongleEarphoneConnected = false;
    public Context mContext;

    private ServiceConnection mConn = new ServiceConnectionDispatcher(7, this);
    /**
     * Bound to the main looper, so every message posted here, including bind retries and
     * alarm/receiver requests, is handled on the main thread.
     */
    public Handler mMainHandler = new MultiTargetHandler(this, Looper.getMainLooper(), 12);

    /**
     * Registered in execute and unregistered in onDestroy.
     */
    private BroadcastReceiver btUsbStateReceiver = new SpsBroadcastReceiver(this, 0);

    private boolean isConnected(BluetoothDevice bluetoothDevice) {
        return bluetoothDevice.isConnected();
    }

    // vivo 接收器的 USB 厂商 ID 与产品 ID
    private boolean isVivoDongle(UsbDevice usbDevice) {
        return usbDevice != null && usbDevice.getVendorId() == 11669 && usbDevice.getProductId() == 32803;
    }

    private boolean isWifiConnected() {
        if (this.mContext == null) {
            TwsLogUtils.logWarning(TAG, "isWifiConnected: mContext is null");
            return false;
        }
        boolean isWifi = TwsCompatUtils.isWifiNetworkConnected(this.mContext.getApplicationContext());
        LogHelper.logWithValue("isWifiConnected() isWifi: ", TAG, isWifi);
        return isWifi;
    }

    /**
     * Registered and unregistered through registerMainReceiver and unregisterMainReceiver, not
     * directly in the lifecycle methods.
     */
    private BroadcastReceiver mMainReceiver = new SpsBroadcastReceiver(this, 1);

    /**
     * Watches tws_service_ready. Its callbacks run on the main thread because its Handler uses the
     * main looper; it is registered in execute and removed in onDestroy.
     */
    private ContentObserver observer = new SettingsObserver(this, new Handler(Looper.getMainLooper()), 7);

    /**
     * Rebuilds the alarm's intent with request code 0 and asks EarUtils for a matching
     * PendingIntent. When one comes back it is cancelled; when none does, mPendingIntent is left
     * null and nothing is cancelled.
     */
    public final void cancelAlarm() {
        if (getAlarmManager()) {
            Intent intent = new Intent(ACTION_CHECK_UPGRADE);
            intent.setPackage(this.mContext.getApplicationContext().getPackageName());
            this.mPendingIntent = EarUtils.getBroadcastPendingIntent(this.mContext.getApplicationContext(), 0, intent, 536870912);
            PendingIntent pendingIntent = this.mPendingIntent;
            if (pendingIntent != null) {
                this.mAlarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * Fetches the AlarmManager once and caches it. Returns false when there is no context or the
     * lookup gives null, so callers must check it before using mAlarmManager.
     */
    private boolean getAlarmManager() {
        if (this.mContext == null) {
            TwsLogUtils.logWarning(TAG, "getAlarmManager: mContext is null");
            return false;
        }
        if (this.mAlarmManager == null) {
            this.mAlarmManager = (AlarmManager) this.mContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        }
        return this.mAlarmManager != null;
    }

    /**
     * Returns a copy of the attached USB devices. With no context, no UsbManager, no devices, or a
     * thrown query, it returns the shared immutable empty list, so callers may only read the
     * result.
     */
    private List<UsbDevice> getUsbDeviceList() {
        if (this.mContext == null) {
            return Collections.EMPTY_LIST;
        }
        try {
            UsbManager usbManager;
            Object systemService = this.mContext.getSystemService(Context.USB_SERVICE);
            if (systemService instanceof UsbManager) {
                usbManager = (UsbManager) systemService;
            } else {
                return Collections.EMPTY_LIST;
            }
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if (deviceList != null && !deviceList.isEmpty()) {
                return new ArrayList<>(deviceList.values());
            }
            return Collections.EMPTY_LIST;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getUsbDeviceList failed", e);
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Returns true when a vivo dongle is still plugged in, when the USB check throws, when
     * BLUETOOTH_CONNECT is missing, or when a bonded vivo earphone is connected. It leans towards
     * true whenever it cannot check, which keeps tryUnbindTws from unbinding.
     */
    private boolean hasVivoDeviceConnected() {
        if (this.mContext == null) {
            TwsLogUtils.logWarning(TAG, "hasVivoDeviceConnected: mContext is null");
            return false;
        }
        // Only a set flag triggers the USB scan. When no vivo dongle is among the devices the flag
        // is cleared, and the Bluetooth check below still runs.
        if (this.mDongleEarphoneConnected) {
            try {
                List<UsbDevice> usbList = getUsbDeviceList();
                if (usbList.isEmpty()) {
                    this.mDongleEarphoneConnected = false;
                    TwsLogUtils.logWarning(TAG, "hasVivoDeviceConnected: usb list empty, cannot verify, trust flag=" + this.mDongleEarphoneConnected);
                } else {
                    Iterator<UsbDevice> it = usbList.iterator();
                    while (it.hasNext()) {
                        if (isVivoDongle(it.next())) {
                            TwsLogUtils.logDebug(TAG, "hasVivoDeviceConnected: dongle earphone connected");
                            return true;
                        }
                    }
                }
                TwsLogUtils.logWarning(TAG, "hasVivoDeviceConnected: state mismatch! flag=true but vivo dongle unplugged, correct it");
                this.mDongleEarphoneConnected = false;
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "hasVivoDeviceConnected: usb fallback query failed, trust flag", e);
                // A failed USB query keeps the flag's claim and reports connected.
                return true;
            }
        }
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!DeviceHelper.hasBluetoothPermission(this.mContext)) {
            TwsLogUtils.logWarning(TAG, "hasVivoDeviceConnected : no BLUETOOTH_CONNECT permission");
            return true;
        }
        // Only a bonded device that is both a vivo earphone and currently connected counts; bonded
        // but disconnected devices are only logged.
        Iterator<BluetoothDevice> it2 = defaultAdapter.getBondedDevices().iterator();
        while (it2.hasNext()) {
            BluetoothDevice bluetoothDevice = it2.next();
            TwsLogUtils.logDebug(TAG, "hasVivoDeviceConnected device: " + CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice) + ", " + isConnected(bluetoothDevice));
            if (VivoBluetoothUtils.isVivoEarphone(bluetoothDevice) && isConnected(bluetoothDevice)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds to the service class CLS_NAME inside the plugin's package through mConn and returns
     * bindService's result. It also returns false for a null context or a thrown exception, and a
     * true result does not set mWeldeZo here.
     */
    private boolean realBindTws() {
        if (this.mPluginContext == null || this.mContext == null) {
            TwsLogUtils.logWarning(TAG, "realBindTws: context is null, cannot bind");
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this.mPluginContext.getPackageName(), CLS_NAME));
            return this.mContext.bindService(intent, this.mConn, 1);
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable(TAG, "bind tws failed, " + this.mPluginContext.getPackageName(), e);
            return false;
        }
    }

    /**
     * Listens for connectivity changes, power connection and the daily alarm action. A failed
     * registration is logged and swallowed, so the receiver may stay unregistered.
     */
    public final void registerMainReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        intentFilter.addAction(ACTION_CHECK_UPGRADE);
        try {
            RomVersionUtils.registerReceiver(this.mContext, this.mMainReceiver, intentFilter);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "register MainReceiver failed", e);
        }
    }

    /**
     * Asks the main handler to tear down the alarm and receiver by sending message 5 with arg1 =
     * 0. Any queued message 5 is dropped first, so only the latest set or remove request survives.
     */
    public final void removeAlarmAndReceiver() {
        TwsLogUtils.logDebug(TAG, "removeAlarmAndReceiver() called");
        this.mMainHandler.removeMessages(5);
        Message obtainMessage = this.mMainHandler.obtainMessage(5);
        obtainMessage.arg1 = 0;
        this.mMainHandler.sendMessage(obtainMessage);
    }

    public final void resetBindDelay() {
        this.mBindDelay = 1000L;
    }

    /**
     * Schedules the daily check at a random time: today's date with Calendar field 11 (hour of
     * day) set to 0–3 and field 12 (minute) set to 10–58. The target therefore falls between 00:10
     * and 03:58, and any earlier alarm is cancelled first so only one repeating alarm exists.
     */
    public final void setAlarm() {
        Context context = this.mContext;
        if (context == null) {
            TwsLogUtils.logWarning(TAG, "setAlarm: mContext is null");
            return;
        }
        Intent intent = new Intent(ACTION_CHECK_UPGRADE);
        intent.setPackage(context.getApplicationContext().getPackageName());
        try {
            if (!getAlarmManager()) {
                TwsLogUtils.logWarning(TAG, "No AlarmManager");
                return;
            }
            cancelAlarm();
            this.mPendingIntent = EarUtils.getBroadcastPendingIntent(this.mContext.getApplicationContext(), 0, intent, 268435456);
            long currentTimeMillis = System.currentTimeMillis();
            Calendar instance = Calendar.getInstance(TimeZone.getDefault());
            int nextInt = new Random().nextInt(49);
            instance.set(11, new Random().nextInt(4));
            instance.set(12, nextInt + 10);
            instance.set(13, instance.get(13));
            instance.set(14, instance.get(14));
            long timeInMillis = instance.getTimeInMillis() - currentTimeMillis;
            // Example: at 14:00 with a target of 02:30 the difference is −11.5 h; adding one day
            // (86400000 ms) gives 12.5 h, which is 02:30 tomorrow.
            if (timeInMillis < 0) {
                timeInMillis += 86400000;
            }
            // Vendor test builds fire after 30 s instead.
            if (SystemPropertiesUtils.isVendorTest()) {
                timeInMillis = 30000;
            }
            TwsLogUtils.logDebug(TAG, "setAlarm timeMillis: " + timeInMillis);
            // The trigger is counted on the elapsed-realtime clock, so wall-clock changes after
            // scheduling do not move it; it then repeats every 24 h.
            this.mAlarmManager.setRepeating(2, SystemClock.elapsedRealtime() + timeInMillis, 86400000L, this.mPendingIntent);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "Set per day check update alarm failed!", e);
        }
    }

    /**
     * Same message as removeAlarmAndReceiver but with arg1 = 1; execute uses it to start the alarm
     * and receiver on the main thread.
     */
    public final void setAlarmAndReceiver() {
        TwsLogUtils.logDebug(TAG, "setAlarmAndReceiver() called");
        this.mMainHandler.removeMessages(5);
        Message obtainMessage = this.mMainHandler.obtainMessage(5);
        obtainMessage.arg1 = 1;
        this.mMainHandler.sendMessage(obtainMessage);
    }

    /**
     * Returns at once when a binding is already held. Because the delay is reset to 1000 first, a
     * failed bind here always schedules message 2 after 3000 ms and leaves the stored delay at
     * 3000.
     */
    public final void tryBindTws() {
        TwsLogUtils.logDebug(TAG, "tryBindTws() called mWeldeZo=" + this.mWeldeZo);
        resetBindDelay();
        if (this.mWeldeZo != null) {
            return;
        }
        if (!realBindTws()) {
            this.mMainHandler.removeMessages(2);
            this.mMainHandler.sendEmptyMessageDelayed(2, this.mBindDelay *= 3L);
        }
    }

    /**
     * Does nothing while any vivo device counts as connected. On unbind it publishes "false" to
     * tws_service_ready; if unbindService throws, mWeldeZo stays set and the flag is not written.
     */
    public final void tryUnbindTws() {
        TwsLogUtils.logDebug(TAG, "tryUnbindTws() called");
        if (this.mContext == null) {
            TwsLogUtils.logWarning(TAG, "tryUnbindTws: mContext is null, skip");
            return;
        }
        // 没有已连接的 vivo 设备时才解绑
        if (!hasVivoDeviceConnected()) {
            // The bind flag and delay are reset even when nothing is bound.
            this.mShouldBindTws = false;
            resetBindDelay();
            if (this.mWeldeZo != null) {
                try {
                    this.mContext.unbindService(this.mConn);
                    Settings.Secure.putString(this.mContext.getContentResolver(), KEY_SERVICE_READY, "false");
                    this.mWeldeZo = null;
                } catch (Exception e) {
                    TwsLogUtils.logError(TAG, "unbind tws failed");
                }
            }
        }
    }

    /**
     * Exceptions, such as unregistering a receiver that was never registered, are logged and
     * ignored.
     */
    public final void unregisterMainReceiver() {
        try {
            if (this.mContext == null) {
                TwsLogUtils.logWarning(TAG, "unregisterMainReceiver: mContext is null");
            } else {
                this.mContext.unregisterReceiver(this.mMainReceiver);
            }
        } catch (Exception e) {
            TwsLogUtils.logError(TAG, "unregister MainReceiver failed");
        }
    }

    @Override // com.sp.sdk.plugin.ISpPluginModule
    public void execute(Bundle bundle) {
        if (this.mPluginContext == null || this.mContext == null) {
            TwsLogUtils.logWarning(TAG, "execute: context is null !");
            return;
        }
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        StringBuilder sb = new StringBuilder();
        sb.append("execute() called with: param = [");
        sb.append(bundle);
        sb.append("], BT = [");
        sb.append(defaultAdapter.isEnabled());
        sb.append("]");
        TwsLogUtils.logDebug(TAG, sb.toString());
        DelegatingHandler.initCipher(this.mPluginContext);
        try {
            IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
            intentFilter.addAction(ACTION_ISUPGRADING);
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            intentFilter.addAction("vivo.dongle.bind.sps2.service");
            RomVersionUtils.registerReceiver(this.mContext, this.btUsbStateReceiver, intentFilter);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "register btStateReceiver exception: ", e);
        }
        // Resets the ready flag before observing it, so isTwsReady reports false until something
        // writes "true" after this point.
        Settings.Secure.putString(this.mContext.getContentResolver(), KEY_SERVICE_READY, "false");
        this.mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(KEY_SERVICE_READY), true, this.observer);
        setAlarmAndReceiver();
        // Binds only when a vivo device counts as connected; otherwise binding waits for a later
        // tryBindTws call.
        if (hasVivoDeviceConnected()) {
            tryBindTws();
        }
    }

    /**
     * A missing setting reads as null and counts as not ready, like any value other than exactly
     * "true".
     */
    public boolean isTwsReady() {
        if (this.mContext == null) {
            TwsLogUtils.logWarning(TAG, "isTwsReady: mContext is null");
            return false;
        }
        return TextUtils.equals(Settings.Secure.getString(this.mContext.getContentResolver(), KEY_SERVICE_READY), "true");
    }

    @Override // com.sp.sdk.plugin.ISpPluginModule
    public void onCreate(Context pluginContext, Context context) {
        TwsLogUtils.logDebug(TAG, "onCreate() called with: pluginContext = [" + pluginContext + "], context = [" + context + "]");
        this.mContext = context;
        this.mPluginContext = pluginContext;
    }

    @Override // com.sp.sdk.plugin.ISpPluginModule
    public void onDestroy() {
        TwsLogUtils.logDebug(TAG, "onDestroy() called");
        try {
            // Clears every queued message first; removeAlarmAndReceiver then posts its own
            // message, which this call would otherwise have removed.
            this.mMainHandler.removeCallbacksAndMessages(null);
            if (this.mContext == null) {
                TwsLogUtils.logWarning(TAG, "onDestroy: mContext is null, skip cleanup");
                // This return leaves the whole method, so the alarm teardown and unbind below are
                // skipped when there is no context.
                return;
            }
            this.mContext.getContentResolver().unregisterContentObserver(this.observer);
            // If unregistering the observer or receiver throws, the rest of this block is skipped,
            // but the teardown and unbind below still run.
            this.mContext.unregisterReceiver(this.btUsbStateReceiver);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "unregister btStateReceiver exception: ", e);
        }
        removeAlarmAndReceiver();
        tryUnbindTws();
    }
}
