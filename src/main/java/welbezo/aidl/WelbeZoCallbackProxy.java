/*
 * Sends each callback method to remote as a binder transaction, code 1 for onResult2 and code 2
 * for destroy, and waits for the reply. remote must be set before any call. An exception the other
 * side records in the reply is rethrown here by readException.
 */
package welbezo.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calling side of a WelbeZoCallback that lives in another process; remote is its binder.
 */
public final class WelbeZoCallbackProxy implements WelbeZoCallback {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onResult2(WelbeZoRequest request, boolean ifCall, Bundle extras) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CallbackStub.DESCRIPTOR);
            // A null request is written as a null binder, which the stub reads back as null.
            data.writeStrongInterface(request);
            data.writeInt(ifCall ? 1 : 0);
            if (extras != null) {
                data.writeInt(1);
                extras.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            // The parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void destroy() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CallbackStub.DESCRIPTOR);
            remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
