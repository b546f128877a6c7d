/*
 * Sends register and unregister requests to the Bluetooth callback service over a binder: each
 * call writes the interface token, the function name and the callback's binder, transacts, and
 * rethrows any exception the service reports.
 */
package btservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of {@link BtCallbackService} for a binder from another process.
 */
public final class BtCallbackServiceProxy implements BtCallbackService {
    /**
     * Must be set before any call, since every transaction goes through it.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void registerCallback(String function, IInterface callback) throws RemoteException {
        call(IBinder.FIRST_CALL_TRANSACTION, function, callback);
    }

    @Override
    public void unregisterCallback(String function, IInterface callback) throws RemoteException {
        // The service must read the next code after register's as unregister.
        call(IBinder.FIRST_CALL_TRANSACTION + 1, function, callback);
    }

    private void call(int code, String function, IInterface callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(function);
            // A null callback is sent as a null binder.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remote.transact(code, data, reply, 0);
            // Rethrows an exception the service wrote into the reply; both parcels are still
            // recycled.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
