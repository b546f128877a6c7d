/*
 * Client-side proxy that sends calls to the remote global search service through the IBinder in
 * remote. Each method obtains a data and a reply Parcel and writes the service's interface token,
 * then its arguments. It transacts synchronously with flags 0, calls readException so a remote
 * exception is rethrown locally, and recycles both parcels in finally. remote must be set before
 * any method is called.
 */
package opensearch;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class OpenSearchProxy implements OpenSearchService {
    /**
     * Every method dereferences this, so a call made while it is still null throws
     * NullPointerException.
     */
    public IBinder remote;

    public final void sendSearchRequest(String keyword, String packageName) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
            // An int constant precedes the keyword and package, so the service must read int,
            // string, string in that order.
            data.writeInt(901);
            data.writeString(keyword);
            data.writeString(packageName);
            if (!remote.transact(24, data, reply, 0)) {
                int NO_ERROR = OpenSearchStub.NO_ERROR;
            }
            // readException throws when the service wrote an exception header into the reply, so a
            // remote failure surfaces as a local exception.
            reply.readException();
        } finally {
            // Recycling in finally returns both pooled parcels even when transact or readException
            // throws.
            reply.recycle();
            data.recycle();
        }
    }

    public final void cancelSearch(String keyword) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
            data.writeString(keyword);
            if (!remote.transact(17, data, reply, 0)) {
                int NO_ERROR = OpenSearchStub.NO_ERROR;
            }
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final void unregisterListener(OpenSearchListener listener) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
            // A non-null listener is cast to OpenSearchListenerStub, so any other implementation
            // throws ClassCastException.
            data.writeStrongBinder(listener != null ? (OpenSearchListenerStub) listener : null);
            if (!remote.transact(2, data, reply, 0)) {
                int NO_ERROR = OpenSearchStub.NO_ERROR;
            }
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        // The proxy is not a Binder itself, so it returns the remote Binder.
        return remote;
    }

    public final void registerListener(OpenSearchListenerStub listener) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService");
            // The stub is sent as a strong binder, so the service can call back into its
            // onTransact.
            data.writeStrongBinder((listener == null) ? null : listener);
            if (!remote.transact(1, data, reply, 0)) {
                int NO_ERROR = OpenSearchStub.NO_ERROR;
            }
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
