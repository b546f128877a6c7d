/*
 * Binder plumbing for a request channel that declares no calls of its own. Stub attaches the
 * descriptor to itself. asInterface returns the local object when the binder is in the same
 * process and otherwise wraps it in Proxy. onTransact answers only the descriptor query and hands
 * every other code to Binder.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 客户端请求通道，由服务端通过 k_client_request 传给 sdk
 *
 */
public interface IClientRequest extends IInterface {

    abstract class Stub extends Binder implements IClientRequest {
        public static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.IClientRequest";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. Because of the instanceof test, a local object registered
         * under this descriptor but of another type is still wrapped in a Proxy.
         */
        public static IClientRequest asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IClientRequest) {
                return (IClientRequest) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IClientRequest {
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
        }
    }
}
