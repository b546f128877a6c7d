/*
 * Forwards BLE scan results for one package to a handler service bound on demand. notifyFound
 * starts a bind the first time, sends a Bundle when a handler is present, and otherwise stores the
 * result for later. onServiceConnected resolves the handler, registers the callback stub, watches
 * the handler for death and replays any stored result. Disconnection, binder death and a
 * DeadObjectException while sending all go through onServiceDisconnected. It clears the handler,
 * unbinds, and removes this object from the hub's shared map keyed by package name.
 */
package devicescan;

import app.core.ComponentHub;
import app.compat.CachedBondStateAndName;
import app.dispatch.CalreNorHandler;
import app.dispatch.CalreNorHandlerProxy;
import logutil.TwsLogUtils;

import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;

import logging.LogHelper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DeviceScanConnection implements ServiceConnection, IBinder.DeathRecipient {
    public final CalreNorSessionStub callbackStub;
    public final String packageName;
    public final ComponentHub host;
    /**
     * Set by the first bind attempt, and cleared only when bindService returns false or throws, so
     * a later call can retry.
     */
    public final AtomicBoolean binding;
    /**
     * True while a stored result waits for the service to connect.
     */
    public final AtomicBoolean pending;
    public CalreNorHandler handler;
    /**
     * Only the latest result is kept, because each call made while unconnected overwrites these
     * three fields.
     */
    public ScanResult pendingResult;
    public String pendingConfig;
    public long pendingTimestamp;

    public DeviceScanConnection(ComponentHub hub, String pkg) {
        this.host = hub;
        this.callbackStub = new CalreNorSessionStub(this);
        this.binding = new AtomicBoolean(false);
        this.pending = new AtomicBoolean(false);
        this.packageName = pkg;
    }

    public void notifyFound(ScanResult scanResult, String json, long ts) {
        // getAndSet makes the check and the set one atomic step, so concurrent callers start at
        // most one bind.
        if (!binding.getAndSet(true)) {
            Intent intent = new Intent("com.android.vivo.tws.weldezo.BLE_HANDLER");
            String pkg = this.packageName;
            intent.setPackage(pkg);
            try {
                Context ctx = (Context) this.host.primary;
                // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not
                // running.
                if (ctx.bindService(intent, this, 1)) {
                    TwsLogUtils.logDebug("DeviceScanNotifier", "bindService " + pkg);
                } else {
                    binding.set(false);
                    TwsLogUtils.logDebug("DeviceScanNotifier", "bindService failed " + pkg);
                }
            } catch (Exception e) {
                binding.set(false);
                TwsLogUtils.logDebug("DeviceScanNotifier", "bindService exception " + pkg + ", " + e);
            }
        }

        // Reading the field once keeps this send on one handler even if a disconnect nulls the
        // field meanwhile.
        CalreNorHandler h = this.handler;
        if (h != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("scan_result", scanResult);
            bundle.putString("config_json", json);
            bundle.putLong("timestamp", ts);
            // Without a scan result the bond state is -1 and the MAC is an empty string.
            bundle.putInt("bond_state", scanResult != null
                    ? CachedBondStateAndName.getInstance().getBondState(scanResult.getDevice())
                    : -1);
            bundle.putString("mac", scanResult != null ? scanResult.getDevice().getAddress() : "");
            try {
                h.sendBundle(bundle);
            } catch (DeadObjectException e) {
                TwsLogUtils.logErrorWithThrowable("DeviceScanNotifier", "onFoundDevice ", e);
                // A dead peer is handled as a disconnect, and pending is still cleared below, so
                // this result is dropped rather than queued.
                onServiceDisconnected(null);
            } catch (Exception ignored) {
            }
            pending.set(false);
        } else {
            // Not connected yet: remember the result and deliver it once the service connects.
            pending.set(true);
            this.pendingResult = scanResult;
            this.pendingConfig = json;
            this.pendingTimestamp = ts;
        }
    }

    @Override
    public void binderDied() {
        TwsLogUtils.logDebug("DeviceScanNotifier", "binderDied " + packageName);
        onServiceDisconnected(null);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogHelper.logWithSuffix(new StringBuilder("onServiceConnected "), packageName, "DeviceScanNotifier");
        try {
            CalreNorHandler h;
            if (service == null) {
                h = null;
            } else {
                // In the same process this returns the handler object itself; across processes it
                // returns null, and the raw binder is wrapped in a proxy.
                IInterface local = service.queryLocalInterface("com.vivo.ble.quickbound.ICalreNorHandler");
                if (local != null && local instanceof CalreNorHandler) {
                    h = (CalreNorHandler) local;
                } else {
                    CalreNorHandlerProxy proxy = new CalreNorHandlerProxy();
                    h = proxy;
                    proxy.mRemote = service;
                }
            }
            if (h != null) {
                // The callback stub is registered before the handler is stored, so the service can
                // call back as soon as results arrive.
                h.registerSession(callbackStub);
                h.asBinder().linkToDeath(this, 0);
            }
            this.handler = h;
            // Clearing the flag first matters: the replay finds the handler set, sends at once and
            // does not store the result again.
            if (pending.getAndSet(false)) {
                notifyFound(pendingResult, pendingConfig, pendingTimestamp);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogHelper.logWithSuffix(new StringBuilder("onServiceDisconnected "), packageName, "DeviceScanNotifier");
        CalreNorHandler h = this.handler;
        this.handler = null;
        if (h != null) {
            try {
                h.asBinder().unlinkToDeath(this, 0);
            } catch (Exception ignored) {
            }
        }
        // Unbinding here also covers binder death, so the system does not hold the binding after
        // the peer is gone.
        try {
            ((Context) host.primary).unbindService(this);
        } catch (Exception ignored) {
        }
        // The hub's map is shared with other code, so removal locks on the map itself.
        HashMap<String, DeviceScanConnection> map = (HashMap<String, DeviceScanConnection>) host.secondary;
        synchronized (map) {
            map.remove(packageName);
        }
    }
}
