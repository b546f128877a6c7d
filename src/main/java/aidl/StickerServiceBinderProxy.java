package aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the theme app's sticker service ("com.evmerel.theme.bizsticker.service.IStickerService"):
 * writes each call into a parcel and sends it to the service's binder.
 */
public final class StickerServiceBinderProxy implements IInterface {
    public static final String DESCRIPTOR = "com.evmerel.theme.bizsticker.service.IStickerService";
    static final int TRANSACTION_registerCallbackWithId = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_stickerApplyResult = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_callMethod = IBinder.FIRST_CALL_TRANSACTION + 2;

    private final IBinder remote;

    public StickerServiceBinderProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Registers the callback under the caller's package name; true when the service took it. */
    public boolean registerCallbackWithId(String packageName, IStickerCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remote.transact(TRANSACTION_registerCallbackWithId, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** Tells the service whether a sticker was applied; result is a JSON object. */
    public void stickerApplyResult(String tag, String result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(tag);
            data.writeString(result);
            remote.transact(TRANSACTION_stickerApplyResult, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** Sends a numbered command with its parameters and extras; returns the service's answer. */
    public String callMethod(String packageName, int command, String params, Bundle extras) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeInt(command);
            data.writeString(params);
            if (extras != null) {
                data.writeInt(1);
                extras.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(TRANSACTION_callMethod, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
