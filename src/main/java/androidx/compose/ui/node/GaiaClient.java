package androidx.compose.ui.node;

import android.content.Context;
import android.content.IntentFilter;

import app.dalvaria.ui.MultiRoleReceiver;
import app.delegate2.DelegatingHandler;
import app.holder.DispatchHelper;
import app.tasks3.TaskDispatcher;
import appcontext.AppContextHolder;
import link.GaiaConnection;
import session.DeviceSession;
import text.indent.PartCallback;
import value.ValueHolder;

/**
 * The Gaia client of the application: one instance (j), built on first use from the application
 * context. It holds the session that every Gaia listener subscribes to (b), the Gaia manager (c),
 * the transport manager (d), the request executor (e), the Bluetooth state receiver (g) and the
 * link that ties both managers to the session (h_2).
 * <p>
 * The no-argument constructor makes a plain holder whose fields the caller fills (a pinned
 * shortcut's context, id, intents, activity, labels and icon).
 */
public final class GaiaClient {
    public static volatile GaiaClient j;
    private static volatile DelegatingHandler workHandler;

    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
    public Object h_2;
    public Object i;

    public GaiaClient() {
    }

    public GaiaClient(Context context, int kind) {
        this.a = context;
        DeviceSession session = new DeviceSession();
        this.b = session;
        DispatchHelper gaia = new DispatchHelper(session, 28);
        DispatchHelper transport = new DispatchHelper(session, kind);
        this.c = gaia;
        this.d = transport;
        this.e = new PartCallback(context);
        this.f = new ValueHolder(Integer.valueOf(kind));
        // Adapter on/off and unbonding of the connected device go out through the session.
        MultiRoleReceiver receiver = new MultiRoleReceiver(22, new bluetoothstate.EventDispatcher(0));
        session.register(receiver.target);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        context.registerReceiver(receiver, filter);
        this.g = receiver;
        this.h_2 = new GaiaConnection(session, gaia.target, transport.target);
    }

    /** The instance, built from the application context when there is none yet. */
    private static GaiaClient instance() {
        if (j == null) {
            synchronized (GaiaClient.class) {
                if (j == null) {
                    j = new GaiaClient(AppContextHolder.appContext.getApplicationContext(), 2);
                }
            }
        }
        return j;
    }

    /** The session that Gaia listeners subscribe to and dispatchers register with. */
    public static DeviceSession d() {
        return (DeviceSession) instance().b;
    }

    /** The executor that runs Gaia requests. */
    public static PartCallback e() {
        return (PartCallback) instance().e;
    }

    /** The shared work handler that Gaia tasks are posted to. */
    public static DelegatingHandler f() {
        if (workHandler == null) {
            synchronized (GaiaClient.class) {
                if (workHandler == null) {
                    workHandler = new DelegatingHandler(0, new TaskDispatcher());
                }
            }
        }
        return workHandler;
    }

    /** The transport manager's holder. */
    public static DispatchHelper g() {
        return (DispatchHelper) instance().d;
    }
}
