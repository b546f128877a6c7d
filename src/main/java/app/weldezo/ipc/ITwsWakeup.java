package app.weldezo.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Wakeup listener of the TWS service (descriptor com.android.vivo.tws.weldezo.IWeldeZoWakeup),
 * reached through TwsWakeupProxy.
 */
public interface ITwsWakeup extends IInterface {
    void sendWakeup(int arg1, int arg2) throws RemoteException;
}
