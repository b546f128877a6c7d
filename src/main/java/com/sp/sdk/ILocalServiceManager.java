/*
 * Binder interface with two blocking calls, doSth(String) and
 * registerCallBack(ILocalServiceCallback). Stub decodes incoming transactions, calls the
 * implementation and writes a no-exception reply. Proxy marshals arguments, waits for the reply
 * and rethrows any exception the remote side reported. Callbacks travel as strong binders and are
 * rewrapped by ILocalServiceCallback.Stub.asInterface on arrival, so the receiver can call back
 * across processes. A static default implementation serves calls that transact reports unhandled.
 */
package com.sp.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocalServiceManager extends IInterface {
    void registerCallBack(ILocalServiceCallback callback) throws RemoteException;

    void doSth(String test) throws RemoteException;

    abstract class Stub extends Binder implements ILocalServiceManager {
        private static final String DESCRIPTOR = "com.sp.sdk.ILocalServiceManager";
        /**
         * Both sides must use the same codes; the order in which methods are declared does not set
         * them.
         */
        static final int TRANSACTION_doSth = 1;
        static final int TRANSACTION_registerCallBack = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a binder in this process returns its local object with no
         * marshalling; anything else is wrapped in a Proxy.
         */
        public static ILocalServiceManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILocalServiceManager) {
                return (ILocalServiceManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_registerCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder written by the proxy arrives as null, so the implementation
                    // receives a null callback.
                    registerCallBack(ILocalServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    // Writes the no-exception marker that the caller's readException reads first.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_doSth:
                    data.enforceInterface(DESCRIPTOR);
                    doSth(data.readString());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ILocalServiceManager {
            private IBinder mRemote;
            public static ILocalServiceManager sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void registerCallBack(ILocalServiceCallback callback) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than raising an error here.
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // Falls back to the default implementation only when transact reports the code
                    // unhandled and one is set. Otherwise readException rethrows any exception the
                    // remote side wrote.
                    if (!mRemote.transact(TRANSACTION_registerCallBack, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallBack(callback);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    // Both parcels go back to the pool even when the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doSth(String test) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(test);
                    // Same fallback rule as registerCallBack, with the string as the only
                    // argument.
                    if (!mRemote.transact(TRANSACTION_doSth, _data, _reply, 0) && getDefaultImpl() != null) {
                        getDefaultImpl().doSth(test);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Set once per process: null returns false, and any call after a success throws
         * IllegalStateException.
         */
        public static boolean setDefaultImpl(ILocalServiceManager impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static ILocalServiceManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation that reports no binder.
     */
    class Default implements ILocalServiceManager {

        @Override
        public IBinder asBinder() {
            return null;
        }

        public void registerCallBack(ILocalServiceCallback callback) {
        }

        @Override
        public void doSth(String test) {
        }
    }
}
