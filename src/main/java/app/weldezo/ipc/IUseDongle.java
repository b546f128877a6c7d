/*
 * Binder interface that passes one string to the dongle service.
 */
package app.weldezo.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IUseDongle extends IInterface {
    void useDongle(String str) throws RemoteException;
}
