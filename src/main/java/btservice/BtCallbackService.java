package btservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the Bluetooth callback service: callbacks are registered per function name.
 */
public interface BtCallbackService extends IInterface {
    String DESCRIPTOR = "com.android.bluetooth.vivo.INorlaRioService";

    void registerCallback(String function, IInterface callback) throws RemoteException;

    void unregisterCallback(String function, IInterface callback) throws RemoteException;
}
