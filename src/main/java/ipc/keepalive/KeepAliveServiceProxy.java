/*
 * Client-side Binder proxy for the keep-alive service. Each call obtains a data and a reply
 * Parcel, writes the interface token and then the arguments in a fixed order, and makes a
 * synchronous transact (flags 0) on remote. It then calls readException to rethrow any exception
 * from the service before it reads a result. Both parcels are recycled in finally, so this happens
 * on failure too.
 */
package ipc.keepalive;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class KeepAliveServiceProxy implements IKeepAliveService {
    /**
     * Must be assigned before any call; with a null remote, transact throws NullPointerException,
     * and the finally block still recycles both parcels.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    public final void reportAppInfo(String pkgName, String callerNameOrAction, String detail) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.vivo.pem.IKeepAliveService");
            _data.writeString(pkgName);
            _data.writeString(callerNameOrAction);
            _data.writeString(detail);
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public final int registerKeepAlive(String name, String action, long extra, String detailStr, IKeepAliveCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.vivo.pem.IKeepAliveService");
            _data.writeString(name);
            _data.writeString(action);
            _data.writeLong(extra);
            _data.writeString(detailStr);
            // writeStrongInterface writes the callback's binder, or a null binder when callback is
            // null; the returned int is read only after readException has passed.
            _data.writeStrongInterface(callback);
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
