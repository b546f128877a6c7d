/*
 * Client side of the dongle binder interface: useDongle sends one string to the remote service in
 * a blocking transaction and rethrows any exception the service reported.
 */
package app.weldezo.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DongleProxy implements IUseDongle {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void useDongle(String str) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.android.vivo.tws.weldezo.IUseDongle");
            obtain.writeString(str);
            // Code 1 with flags 0 blocks until the service replies.
            this.remote.transact(1, obtain, obtain2, 0);
            obtain2.readException();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
