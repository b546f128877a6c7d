/*
 * Callback whose invoke result depends on mode. Mode 0 builds a DaemonServiceBinder around a
 * mode-2 supplier over the same client, so the binder receives a callback that performs the
 * clearing step. Mode 1 builds a NorlaRioStub over the client. Any other mode clears the client's
 * primary reference and secondary map and returns Unit.
 */
package app.tws.core;

import app.bluetooth3.BleScanClient;
import app.dongle2.DaemonServiceBinder;
import kotlin.Unit;
import java.util.concurrent.ConcurrentHashMap;
import functions.Callback;

public final class TwsTaskSupplier implements Callback {
    public final int mode;
    public final BleScanClient client;

    public TwsTaskSupplier(BleScanClient weldeZoStub, int i) {
        this.mode = i;
        this.client = weldeZoStub;
    }

    @Override // functions.Callback
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return new DaemonServiceBinder(new TwsTaskSupplier(this.client, 2));
            case 1:
                return new NorlaRioStub(this.client);
            default:
                BleScanClient weldeZoStub = this.client;
                weldeZoStub.primary = null;
                ((ConcurrentHashMap) weldeZoStub.secondary).clear();
                return Unit.INSTANCE;
        }
    }
}
