/*
 * Holds one of several behaviours picked by kind, with owner, payload and an active flag shared
 * among them. Kind 0 pairs a batch scheduler with a connectivity supplier and a listener, kind 5
 * builds the Glide registry from a holder and a module list, and kind 3 keeps an application
 * context and a receiver. The default kind turns fetched service UUIDs into a connection attempt
 * on a ConnectionRequest. getInstance lazily creates one shared TaskDispatcher, and active means
 * "build underway" for get and "receiver registered" for unregisterReceiver.
 */
package app.tasks3;

import android.content.Context;
import android.os.Handler;
import android.os.Trace;

import androidx.compose.ui.node.GaiaClient;
import androidx.media3.exoplayer.v_2;

import app.animation5.TransactionBatchScheduler;
import app.core.ComponentHub;
import app.identity.DeviceIdProvider;
import app.upgrade.ConnectionRequest;
import app.util4.ValueSupplier;
import link.LinkError;
import link.Transport;
import logutil.TwsLogUtils;
import pool.Pair2;
import text.indent.ConnectivitySupplier;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Branches of TaskDispatcher for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class TaskDispatcherUnused implements ValueSupplier {

    // TaskDispatcher's constructors for kinds 0, 5 and 3 (nothing calls them)
    public TaskDispatcherUnused(Context context) {
        this.kind = 0;
        this.payload = new HashSet();
        com.airbnb.lottie.ContextSource lottie = new com.airbnb.lottie.ContextSource(context);
        ConnectivitySupplier supplier = new ConnectivitySupplier(lottie);
        ToggleListener listener = new ToggleListener(this);
        // The listener is built around this object, so the scheduler's toggles reach back into it.
        this.owner = new TransactionBatchScheduler(supplier, listener);
    }

    public TaskDispatcherUnused(com.bumptech.glide.b_2 holder, ArrayList list, com.bumptech.glide.CommonUtilsAliases utils) {
        this.kind = 5;
        this.owner = holder;
        this.payload = list;
    }

    public TaskDispatcherUnused(Context context, Handler handler, v_2 listener) {
        this.kind = 3;
        // Keeping the application context rather than the given one avoids holding a short-lived
        // activity; unregisterReceiver uses it later.
        this.owner = context.getApplicationContext();
        this.payload = new androidx.media3.exoplayer.a_2(this, handler, listener);
    }

    // TaskDispatcher.get() (kind 5, as app.util4.ValueSupplier)
    @Override
    public final Object get() {
        // A second call while the build is running means a module asked for the registry again, so
        // it fails at once instead of recursing; the flag stays set afterwards, so every later
        // call throws too.
        if (this.active) {
            throw new IllegalStateException("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!");
        }
        this.active = true;
        // The finally block closes the trace section even when createRegistry throws.
        Trace.beginSection("Glide registry");
        try {
            return DeviceIdProvider.createRegistry((com.bumptech.glide.b_2) this.owner, (ArrayList) this.payload);
        } finally {
            Trace.endSection();
        }
    }

    // TaskDispatcher.unregisterReceiver() (kind 3)
    public final void unregisterReceiver() {
        androidx.media3.exoplayer.a_2 receiver = (androidx.media3.exoplayer.a_2) this.payload;
        Context context = (Context) this.owner;
        // Unregisters only while flagged and then clears the flag, so a repeated call does nothing
        // instead of Context throwing IllegalArgumentException.
        if (this.active) {
            context.unregisterReceiver(receiver);
            this.active = false;
        }
    }

    // TaskDispatcher.getInstance(Context) (builds kind 0; nothing calls it)
    public static TaskDispatcher getInstance(Context context) {
        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both saw null from each creating one.
        if (TaskDispatcher.instance == null) {
            synchronized (TaskDispatcher.class) {
                if (TaskDispatcher.instance == null) {
                    TaskDispatcher.instance = new TaskDispatcher(context.getApplicationContext());
                }
            }
        }
        return TaskDispatcher.instance;
    }

    // TaskDispatcher.dispatchUuids(ParcelUuid[]), default branch (kind 6)
    public void dispatchUuids(ParcelUuid[] service) {
        switch (this.kind) {
            default:
                android.support.v4.media.DeviceScreenShortcuts.G("UuidFetcher", "dispatchUuids", "");
                ComponentHub hub = (ComponentHub) this.owner;
                Pair2[] pairArr = new Pair2[1];
                ArrayList serviceUuids = collectServiceUuids(service);
                android.support.v4.media.DeviceScreenShortcuts.G("ConnectionRequest", "UuidFetcherListener->onUuidFetched", "");
                // The transport is chosen from the advertised UUIDs and stored on the request even
                // when the address then turns out to be missing.
                Transport transport = Transport.select(serviceUuids);
                ConnectionRequest request = (ConnectionRequest) hub.secondary;
                Context context = (Context) hub.primary;
                pairArr[0] = new Pair2("transport", transport);
                android.support.v4.media.DeviceScreenShortcuts.F("ConnectionRequest", "runConnection", pairArr);
                request.transport = transport;
                String str = request.address;
                // With no address no connect is tried; the request fails as DEVICE_NOT_FOUND.
                if (str == null) {
                    TwsLogUtils.logWarning("ConnectionRequest", "[run] device address is null");
                    request.onConnectFailed(LinkError.DEVICE_NOT_FOUND);
                    return;
                }
                android.support.v4.media.DeviceScreenShortcuts.F("ConnectionRequest", "connect", new Pair2("address", str), new Pair2("transport", transport));
                GaiaClient.d().f(request.listener);
                // The connect result is mapped onto LinkError by constant name, so the names must
                // match; valueOf throws IllegalArgumentException for one LinkError lacks.
                LinkError error = LinkError.valueOf(GaiaClient.g().connectTransport(context, str, transport, false).name());
                // ALREADY_CONNECTED and IN_PROGRESS get their own callbacks; every other result
                // goes to onConnectFailed.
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
}
