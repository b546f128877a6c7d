/*
 * Binder transport for the calls through which the service hands found devices, device events,
 * queries and requests to the sdk. A caller gets an IFoundDevice from Stub.asInterface, which
 * returns the in-process implementation or a Proxy over the remote binder. Each Proxy method
 * writes the interface token and its arguments into a Parcel and transacts with a fixed code.
 * Stub.onTransact on the other side reads the same fields in the same order and calls the matching
 * method. Both sides use readBundle and writeBundle, so Bundle encoding stays in step.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 寻找设备服务接口，ai 服务通过它把发现的设备和事件交给 sdk
 *
 */
public interface IFoundDevice extends IInterface {
    /**
     * sdk 接口版本
     *
     */
    int getSdkApiVersionCode() throws RemoteException;

    /**
     * 查询，queryType 指明查询类型
     *
     */
    Bundle query(String queryType, Bundle params) throws RemoteException;

    /**
     * 发现设备
     *
     */
    void onDevice(Bundle device) throws RemoteException;

    /**
     * 设备事件
     *
     */
    void onEvent(String mac, Bundle data) throws RemoteException;

    /**
     * 服务端请求
     *
     */
    void request(String requestType, Bundle data, MessageCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IFoundDevice {
        public static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.IFoundDevice";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION and are the only link between a
         * Proxy method and its onTransact case. Renumbering or reordering them on one side only
         * sends calls to the wrong method.
         */
        public static final int TRANSACTION_getSdkApiVersionCode = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_query = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_onDevice = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * attachInterface registers this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface find it for in-process callers.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IFoundDevice asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IFoundDevice) {
                return (IFoundDevice) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Bundles travel behind an int flag: 0 means null. */
        static Bundle readBundle(Parcel data) {
            return 0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        /**
         * Counterpart of readBundle: it writes 1 and then the Bundle, or only 0 for null, so a
         * null argument or result arrives as null.
         */
        static void writeBundle(Parcel data, Bundle bundle) {
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case first has enforceInterface reject a parcel whose token is not DESCRIPTOR.
            // It then reads arguments in exactly the order the Proxy wrote them. writeNoException
            // must come before any result, because the Proxy calls readException before reading
            // the result.
            switch (code) {
                // INTERFACE_TRANSACTION is the standard descriptor query and is answered without a
                // token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getSdkApiVersionCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getSdkApiVersionCode();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_query: {
                    data.enforceInterface(DESCRIPTOR);
                    String queryType = data.readString();
                    Bundle params = readBundle(data);
                    Bundle result = this.query(queryType, params);
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_onDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDevice(readBundle(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String mac = data.readString();
                    this.onEvent(mac, readBundle(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    String requestType = data.readString();
                    Bundle bundle = readBundle(data);
                    // The callback binder is read after the Bundle because the Proxy writes it
                    // last.
                    MessageCallback callback = MessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.request(requestType, bundle, callback);
                    reply.writeNoException();
                    return true;
                }
                // Codes not listed here go to Binder's default handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side of the interface. It holds the remote binder and turns each call into one
         * transact with flags 0, which is not oneway, so the caller blocks until the other side
         * returns.
         */
        public static class Proxy implements IFoundDevice {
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
            public int getSdkApiVersionCode() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getSdkApiVersionCode, data, reply, 0);
                    // readException rethrows an exception the remote side wrote into the reply,
                    // and only after that is the int result read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle query(String queryType, Bundle params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(queryType);
                    writeBundle(data, params);
                    remote.transact(TRANSACTION_query, data, reply, 0);
                    reply.readException();
                    // A null result Bundle comes back as null through the 0 flag.
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDevice(Bundle device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, device);
                    remote.transact(TRANSACTION_onDevice, data, reply, 0);
                    // The reply carries no value, but readException is still needed so that a
                    // remote failure surfaces here as an exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEvent(String mac, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(mac);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_onEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void request(String requestType, Bundle bundle, MessageCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestType);
                    writeBundle(data, bundle);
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
