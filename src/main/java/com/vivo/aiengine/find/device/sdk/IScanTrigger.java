/*
 * Binder transport for the calls by which the sdk asks the service to start a scan, stop one or
 * run a general request, each carrying a callback. Stub.asInterface gives the in-process
 * implementation or, otherwise, a Proxy. Each Proxy method writes the token, the package name and
 * its arguments, with the callback binder last. Stub.onTransact reads these back in the same order
 * before calling the implementation. All three methods are void, so the reply carries only the
 * exception status.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 扫描服务接口，sdk 通过它让 ai 服务主动扫描
 *
 */
public interface IScanTrigger extends IInterface {
    /**
     * 触发一次主动扫描
     *
     */
    void triggerScan(String packageName, int scanType, long timeout, MessageCallback callback) throws RemoteException;

    /**
     * 中断扫描
     *
     */
    void quitScan(String packageName, MessageCallback callback) throws RemoteException;

    /**
     * 通用请求，action 指明请求类型
     *
     */
    void request(String packageName, String action, Bundle params, MessageCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IScanTrigger {
        public static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.IScanTrigger";
        /**
         * The codes count up from FIRST_CALL_TRANSACTION in declaration order and must match
         * between Proxy and onTransact. IFoundDevice uses the same numbers, so only the descriptor
         * check keeps calls for the two interfaces apart.
         */
        public static final int TRANSACTION_triggerScan = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_quitScan = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface find this object for callers in
         * the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the in-process object when one is registered under
         * DESCRIPTOR. Otherwise it returns a new Proxy on each call.
         */
        public static IScanTrigger asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IScanTrigger) {
                return (IScanTrigger) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token and then reads fields in the order the Proxy wrote them.
            // Changing that order on one side only would misread every later field.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_triggerScan: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    // scanType as an int and timeout as a long must match the writeInt and
                    // writeLong calls in triggerScan, because a type mismatch shifts every later
                    // read.
                    int scanType = data.readInt();
                    long timeout = data.readLong();
                    // The callback binder is the last field in every call of this interface.
                    MessageCallback callback = MessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.triggerScan(packageName, scanType, timeout, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_quitScan: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    MessageCallback callback = MessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.quitScan(packageName, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    String action = data.readString();
                    // An int flag precedes the Bundle: 0 means null.
                    Bundle params = 0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null;
                    MessageCallback callback = MessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.request(packageName, action, params, callback);
                    reply.writeNoException();
                    return true;
                }
                // Other codes get Binder's default handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Each method makes one transact with flags 0, so the call is not oneway. Both parcels are
         * recycled in finally whether or not the call throws.
         */
        public static class Proxy implements IScanTrigger {
            public IBinder remote;

            public Proxy(IBinder remote) {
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
            public void triggerScan(String packageName, int scanType, long timeout, MessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(scanType);
                    data.writeLong(timeout);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_triggerScan, data, reply, 0);
                    // The reply carries only the exception status, and readException rethrows a
                    // remote failure here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void quitScan(String packageName, MessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_quitScan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void request(String packageName, String action, Bundle params, MessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(action);
                    // This is the same flag scheme that onTransact reads for request: 1 and then
                    // the Bundle, or 0 for null.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is accepted and goes across as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_request, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
