package ipc;

import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the pair view service over its binder: each call is sent as one transaction
 * with the interface token, and the reply's exception is rethrown here.
 */
public final class TwsCaltaVoViewProxy implements RemoteCallback {
    public IBinder mRemote;

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void deliverMessage(String message) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vivo.tws.caltavo.ITwsCaltaVoViewService");
            data.writeString(message);
            mRemote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerMessenger(Messenger messenger) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vivo.tws.caltavo.ITwsCaltaVoViewService");
            // A 1 tells the service that a Messenger follows; 0 stands for null.
            if (messenger != null) {
                data.writeInt(1);
                messenger.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            mRemote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unregister() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vivo.tws.caltavo.ITwsCaltaVoViewService");
            mRemote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
