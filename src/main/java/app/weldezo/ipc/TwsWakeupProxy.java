/*
 * Client proxy that sends a wakeup with two ints to the remote service and waits for its reply.
 */
package app.weldezo.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class TwsWakeupProxy implements ITwsWakeup {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final void sendWakeup(int arg1, int arg2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoWakeup");
            // A constant 1 comes before the two arguments as the first int field.
            data.writeInt(1);
            data.writeInt(arg1);
            data.writeInt(arg2);
            this.remote.transact(1, data, reply, 0);
            // Rethrows any exception the service wrote into the reply.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
