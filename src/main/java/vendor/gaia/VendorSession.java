/*
 * Holds one data-handler VendorPacketHandler for vendor 27 and starts it at most once per move out
 * of STOPPED, guarded by a compare-and-set on the session's state.
 */
package vendor.gaia;

import lifecycle.LifecycleState;

import text.indent.Connection;

import datahandler.DataHandlerImpl;

import android.support.v4.media.DeviceScreenUtils;

import java.util.concurrent.atomic.AtomicReference;

public final class VendorSession {
    public final AtomicReference<LifecycleState> state;
    public final int vendorId;
    public VendorPacketHandler handler;

    public VendorSession(Connection dispatcher, DataHandlerImpl imp) {
        this.state = new AtomicReference<>(LifecycleState.STOPPED);
        this.vendorId = 27;
        this.handler = null;
        handler = new VendorPacketHandler(dispatcher, imp);
    }

    public final void start() {
        AtomicReference<LifecycleState> current;
        // Retries only while the swap fails and the state still reads STOPPED; any other state
        // returns without calling handler.start() again.
        do {
            current = state;
            if (current.compareAndSet(LifecycleState.STOPPED, LifecycleState.STARTED)) {
                DeviceScreenUtils.logTagged("VivoVendor", "onStarted", "");
                handler.start();
                return;
            }
        } while (current.get() == LifecycleState.STOPPED);
    }
}
