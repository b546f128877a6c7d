package connection;

import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.ConcurrentHashMap;

import app.bluetooth3.BleScanClient;
import app.dongle2.ServiceBinderFactory;
import app.norlario.NorlaRioProxy;
import app.tws.core.NorlaRioStub;
import kotlin.Lazy;
import logging.LogUtil;

/**
 * Binder factory of the Bluetooth callback service client: once bound, the client keeps the
 * service and registers its stub for every function asked for while it was not bound.
 */
public final class CallbackServiceConnection implements ServiceBinderFactory {
    public final int kind;
    public final BleScanClient client;

    public CallbackServiceConnection(int kind, BleScanClient client) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public IInterface asInterface(IBinder binder) {
        NorlaRioProxy proxy = new NorlaRioProxy();
        proxy.binder = binder;
        client.primary = proxy;
        NorlaRioStub callbackStub = (NorlaRioStub) ((Lazy) client.quaternary).getValue();
        try {
            for (Object function : ((ConcurrentHashMap) client.secondary).keySet()) {
                proxy.registerCallback((String) function, callbackStub);
            }
        } catch (Exception e) {
            LogUtil.e("BluetoothCallbackService", "bindService, register callback error", e);
        }
        return proxy;
    }

    @Override
    public void onBinderLost() {
        client.primary = null;
    }
}
