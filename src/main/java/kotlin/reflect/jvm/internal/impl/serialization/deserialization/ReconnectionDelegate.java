package kotlin.reflect.jvm.internal.impl.serialization.deserialization;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.bluetooth.profile.EarbudConnectionManager;
import app.bluetooth5.ConnectError;
import app.bluetooth5.ConnectionState;
import app.delegate2.DelegatingHandler;
import app.device.BtDevice;
import app.device.DeviceManagerHolder;
import app.executor.UpgradeManager;
import app.holder.DispatchHelper;
import app.reconnect.BluetoothStateListener;
import app.reconnect.ReconnectRunnable;
import app.upgrade.ConnectionSubscriber;

import gaia.EventSubscriber;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import session.DeviceSession;
import trace.TraceLog;

/**
 * The reconnection delegate ("VivoReconnectionDelegate"): brings the Gaia link back after it is
 * lost while the earbuds are connected. It listens on the session for connection changes
 * (ConnectionSubscriber), Bluetooth on/off and unbonding (BluetoothStateListener kind 0) and
 * handovers (EventSubscriber kind 2), and retries on the shared work handler (a) until the link is
 * back or its timeout runs out: the upgrade timeout (j) while an upgrade reboots the earbuds, the
 * default timeout (l) otherwise. k is the pending delayed reconnect, e the handover-end task.
 * <p>
 * The flags live in d (an UpgradeManager of mode 4): target is set while a reconnect is wanted
 * (the link was up), session while reconnecting, buffer while Bluetooth is on, connection during a
 * handover, and interceptor holds the last ConnectionState.
 */
public final class ReconnectionDelegate {
    private static final long RECONNECT_DELAY = 3000L;
    private static final long DEFAULT_TIMEOUT = 30000L;
    private static final long UPGRADE_TIMEOUT = 120000L;

    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;
    /** Reconnect attempts since the link was lost. */
    public int f;
    public ReconnectRunnable j;
    public ReconnectRunnable k;
    public ReconnectRunnable l;
    public final Object n;

    public ReconnectionDelegate(EarbudConnectionManager manager, DelegatingHandler handler, DeviceSession session, DispatchHelper transport, BluetoothAdapter adapter) {
        this.n = manager;
        this.a = handler;
        this.b = session;
        this.c = transport;
        UpgradeManager state = new UpgradeManager(4);
        ((AtomicBoolean) state.buffer).set(adapter != null && adapter.isEnabled());
        this.d = state;
        this.e = new ReconnectRunnable(this, 3);
        session.addSubscriber(new ConnectionSubscriber(4, this));
        session.addSubscriber(new BluetoothStateListener(0, this));
        session.addSubscriber(new EventSubscriber(2, this));
    }

    /** Connects the device with this address; once the link is up, losing it starts a reconnect. */
    public final ConnectError connectTransport(Context context, String address, Object transport, boolean checkBluetoothStatus) {
        TraceLog.logInfo("VivoReconnectionDelegate", "connect", "");
        BtDevice device = address == null ? null : DeviceManagerHolder.MANAGER.getDevice(address);
        if (device == null) {
            return ConnectError.DEVICE_NOT_FOUND;
        }
        return device.connect(context.getApplicationContext(), checkBluetoothStatus);
    }

    /** The link was lost while a reconnect is wanted: start reconnecting with its timeouts. */
    public final void d() {
        UpgradeManager state = (UpgradeManager) d;
        if (!((AtomicBoolean) state.buffer).get()) {
            return;
        }
        TraceLog.logInfo("VivoReconnectionDelegate", "startReconnect", "");
        ((AtomicBoolean) state.session).set(true);
        f = 0;
        DelegatingHandler handler = (DelegatingHandler) a;
        if (l == null) {
            l = new ReconnectRunnable(this, 1);
            handler.postDelayed(l, DEFAULT_TIMEOUT);
        }
        if (k() && j == null) {
            j = new ReconnectRunnable(this, 0);
            handler.postDelayed(j, UPGRADE_TIMEOUT);
        }
        t();
    }

    /** Whether an upgrade is running (the earbuds reboot during it and must be reconnected). */
    public final boolean k() {
        return ((EarbudConnectionManager) n).isBusy();
    }

    /** Bluetooth went off or the device was unbonded: no reconnect is wanted any more. */
    public final void l() {
        ((AtomicBoolean) ((UpgradeManager) d).target).set(false);
        r();
    }

    /** The result of a reconnect attempt or a connection error, by enum name. */
    public final void m(Enum<?> result) {
        String name = result == null ? "" : result.name();
        TraceLog.logInfo("VivoReconnectionDelegate", "onReconnectResult", name + ", attempt=" + f);
        if (name.equals(ConnectError.ALREADY_CONNECTED.name())) {
            n();
        } else if (!name.equals(ConnectError.IN_PROGRESS.name()) && !p()) {
            t();
        }
    }

    /**
     * The link is up: the manager's earbud is connected, reconnecting ends and a later loss of the
     * link starts it again.
     */
    public final void n() {
        TraceLog.logInfo("VivoReconnectionDelegate", "onConnected", "");
        ((EarbudConnectionManager) n).setConnectionState(ConnectionState.CONNECTED);
        r();
        ((AtomicBoolean) ((UpgradeManager) d).target).set(true);
    }

    /**
     * A timeout ran out (its field is already cleared): reconnecting ends once the timeout that
     * governs it is gone, the upgrade one during an upgrade, the default one otherwise.
     */
    public final void o() {
        if (k() ? j == null : l == null) {
            TraceLog.logInfo("VivoReconnectionDelegate", "onReconnectTimeOut", "attempt=" + f);
            r();
        }
    }

    /** Whether reconnecting has stopped (timed out or never started). */
    public final boolean p() {
        return !((AtomicBoolean) ((UpgradeManager) d).session).get();
    }

    /**
     * The link went down with no reconnect wanted, or a handover ended: reconnect if the link
     * is still down and a reconnect is wanted, else stop.
     */
    public final void q() {
        UpgradeManager state = (UpgradeManager) d;
        if (((AtomicReference) state.interceptor).get() != ConnectionState.CONNECTED && ((AtomicBoolean) state.target).get()) {
            d();
        } else {
            r();
        }
    }

    /** Cancels every pending task and clears the reconnecting flag. */
    private void r() {
        DelegatingHandler handler = (DelegatingHandler) a;
        handler.removeTask(j);
        handler.removeTask(k);
        handler.removeTask(l);
        j = null;
        k = null;
        l = null;
        f = 0;
        ((AtomicBoolean) ((UpgradeManager) d).session).set(false);
    }

    /** A handover started: the pending reconnect waits for the handover end (e). */
    public final void s() {
        ((DelegatingHandler) a).removeTask(k);
        k = null;
    }

    /** Queues the next reconnect attempt after the retry delay. */
    public final void t() {
        DelegatingHandler handler = (DelegatingHandler) a;
        handler.removeTask(k);
        f++;
        k = new ReconnectRunnable(this, 2);
        handler.postDelayed(k, RECONNECT_DELAY);
    }
}
