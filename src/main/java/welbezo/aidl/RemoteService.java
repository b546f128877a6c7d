/*
 * Binder interface with one call that carries a method, arguments, extras and a callback.
 */
package welbezo.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteService extends IInterface {
    WelbeZoRequest invokeRemote(String method, String args, Bundle extras, WelbeZoCallback callback) throws RemoteException;
}
