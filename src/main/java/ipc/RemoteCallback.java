/*
 * Binder interface: deliver a string message, register a Messenger, or unregister. Each call may
 * throw RemoteException.
 */
package ipc;

import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface {
    void deliverMessage(String message) throws RemoteException;

    void registerMessenger(Messenger messenger) throws RemoteException;

    void unregister() throws RemoteException;
}
