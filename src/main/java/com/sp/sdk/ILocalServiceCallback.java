/*
 * Binder interface carrying one one-way callback, onProcessDied(pid), across processes. Stub is
 * the receiving side: onTransact checks the interface token, reads the int and calls the
 * implementation, writing no reply. Proxy is the sending side and falls back to a static default
 * implementation when the transaction is not handled. asInterface picks which of the two a caller
 * gets.
 */
package com.sp.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocalServiceCallback extends IInterface {
    abstract class Stub extends Binder implements ILocalServiceCallback {
        private static final String DESCRIPTOR = "com.sp.sdk.ILocalServiceCallback";
        /**
         * Both sides must use the same code; INTERFACE_TRANSACTION is answered with the descriptor
         * instead.
         */
        static final int TRANSACTION_onProcessDied = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object itself when the binder lives in this
         * process. Otherwise it returns a Proxy that marshals calls.
         */
        public static ILocalServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILocalServiceCallback) {
                return (ILocalServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onProcessDied:
                    // Throws SecurityException when the token does not match DESCRIPTOR, so a
                    // parcel for another interface is rejected before the pid is read.
                    data.enforceInterface(DESCRIPTOR);
                    onProcessDied(data.readInt());
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ILocalServiceCallback {
            private IBinder mRemote;
            public static ILocalServiceCallback sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onProcessDied(int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pid);
                    // Sent with FLAG_ONEWAY and a null reply, so the call does not wait and no
                    // remote exception comes back. Only when transact returns false and a default
                    // implementation is set is that implementation called locally with the same
                    // pid.
                    if (mRemote.transact(TRANSACTION_onProcessDied, _data, null, IBinder.FLAG_ONEWAY)
                            || getDefaultImpl() == null) {
                        return;
                    }
                    getDefaultImpl().onProcessDied(pid);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even if the fallback
                    // throws.
                    _data.recycle();
                }
            }

        }

        /**
         * Accepts one non-null implementation per process. Null returns false, and any call after
         * one is set, even with null, throws IllegalStateException.
         */
        public static boolean setDefaultImpl(ILocalServiceCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static ILocalServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

    }

    void onProcessDied(int pid) throws RemoteException;

    /**
     * No-op implementation with no binder, usable with setDefaultImpl.
     */
    class Default implements ILocalServiceCallback {

        @Override
        public IBinder asBinder() {
            return null;
        }

        public void onProcessDied(int pid) {
        }
    }
}
