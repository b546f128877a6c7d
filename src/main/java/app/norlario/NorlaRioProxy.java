/*
 * Client-side binder proxy for a remote callback-registration service. Each call writes the
 * service's interface token, a name string and a callback binder into a Parcel, runs a synchronous
 * transaction on the held binder and reads back a boolean.
 */
package app.norlario;

import android.os.RemoteException;

public final class NorlaRioProxy implements ServiceBinding {
    /**
     * Must be set before either call, because both methods dereference it directly.
     */
    public android.os.IBinder binder;

    @Override
    public final android.os.IBinder asBinder() {
        return binder;
    }

    public final boolean registerCallback(java.lang.String name, app.tws.core.NorlaRioStub callback)
            throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.bluetooth.vivo.INorlaRioService");
            data.writeString(name);
            data.writeStrongInterface(callback);
            // Code 1 registers and code 2 unregisters; flag 0 makes the call wait for the reply.
            binder.transact(1, data, reply, 0);
            // Rethrows any exception the service wrote to the reply before the result is read; a
            // nonzero int means true.
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            // Both parcels go back to the pool even when the transaction or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    public final boolean unregisterCallback(java.lang.String name, app.tws.core.NorlaRioStub callback)
            throws RemoteException {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.bluetooth.vivo.INorlaRioService");
            data.writeString(name);
            data.writeStrongInterface(callback);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
