/*
 * Binder interface with a single call, onComplete(Bundle). Stub receives transactions and
 * dispatches them to onComplete; Proxy2 writes the same call into a parcel and sends it one-way
 * through a remote binder. asInterface picks the local object or wraps the binder in a proxy. A
 * process-wide default implementation takes the call if the transaction fails, and
 * NoOpMessageCallback ignores every response.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 消息回调
 *
 */
public interface MessageCallback extends IInterface {
    /**
     * 结果回调
     *
     */
    void onComplete(Bundle response) throws RemoteException;

    abstract class Stub extends Binder implements MessageCallback {
        /**
         * Both sides write and check this token; enforceInterface rejects a parcel carrying a
         * different one.
         */
        public static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.MessageCallback";
        public static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface on this binder returns
            // it, which lets asInterface skip marshalling within the process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MessageCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process and is used directly;
            // otherwise calls go through a Proxy2.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof MessageCallback) {
                return (MessageCallback) iin;
            }
            return new Proxy2(obj);
        }

        public static MessageCallback getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers a descriptor query so the remote side can check which interface this
                    // binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // An int flag comes before the bundle: 0 means null, matching the writeInt(0)
                    // or writeInt(1) in Proxy2.onComplete.
                    if (0 != data.readInt()) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onComplete(_arg0);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy2 implements MessageCallback {
            public IBinder remote;
            /**
             * Static, so one fallback is shared by every Proxy2 in the process.
             */
            public static MessageCallback sDefaultImpl;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onComplete(Bundle response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) {
                        data.writeInt(1);
                        response.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 1 is IBinder.FLAG_ONEWAY: the call does not wait for the receiver and
                    // no reply parcel is used; a false return hands the same bundle to the default
                    // implementation if one is set.
                    boolean status = remote.transact(TRANSACTION_onComplete, data, reply, 1);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onComplete(response);
                    }
                } finally {
                    // Runs even when transact throws, so the obtained parcel always goes back to
                    // the pool.
                    data.recycle();
                }
            }
        }

        /**
         * Can succeed only once: any call after a default is set throws, and a null impl returns
         * false and leaves it unset.
         */
        public static boolean setDefaultImpl2(MessageCallback impl) {
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy2.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * Returns no binder and discards every response.
     */
    class NoOpMessageCallback implements MessageCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onComplete(Bundle response) {
        }
    }
}
