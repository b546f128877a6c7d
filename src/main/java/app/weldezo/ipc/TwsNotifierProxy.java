/*
 * Client proxy for a remote ITwsNotifier. Each method writes the notifier descriptor, then its
 * arguments in a fixed order, and sends them under its own transaction code as a one-way call
 * (flag 1) with no reply parcel. Nothing is read back, so no method calls readException, and
 * errors raised by the receiver are not reported to the caller. The receiver reads fields by
 * position, so the write order and the codes here must match it exactly. The data parcel is
 * recycled in finally even when transact throws.
 */
package app.weldezo.ipc;

import android.bluetooth.BluetoothDevice;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.trace.V5CoreHelper;

public final class TwsNotifierProxy implements ITwsNotifier {
    /**
     * Must be set to the receiver's binder before any call, because each method dereferences it
     * without a null check.
     */
    public IBinder remote;

    @Override
    public final void notifyDeviceInfo(BluetoothDevice device, int arg1, int arg2, int arg3) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoNotifier");
            V5CoreHelper.writeBluetoothDevice(data, device);
            data.writeInt(arg1);
            data.writeInt(arg2);
            data.writeInt(arg3);
            // A fixed 0 follows the three arguments as a fourth int field.
            data.writeInt(0);
            // Each method uses its own code, for example 30 here, 28 for notifyDeviceState and 13
            // for notifyDeviceFlag; reusing a code would route the call to the wrong handler.
            this.remote.transact(30, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void notifyDeviceState(BluetoothDevice device, boolean arg1, int arg2, int arg3, int arg4, int arg5) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoNotifier");
            V5CoreHelper.writeBluetoothDevice(data, device);
            // The boolean is sent as an int, 1 for true and 0 for false.
            data.writeInt(arg1 ? 1 : 0);
            data.writeInt(arg2);
            data.writeInt(arg3);
            data.writeInt(arg4);
            data.writeInt(arg5);
            this.remote.transact(28, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void notifyDeviceFlag(BluetoothDevice device, boolean arg1) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoNotifier");
            V5CoreHelper.writeBluetoothDevice(data, device);
            data.writeInt(arg1 ? 1 : 0);
            this.remote.transact(13, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void notifyStatus(int arg0) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoNotifier");
            data.writeInt(arg0);
            this.remote.transact(2, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void notifyValue(int arg0, int arg1) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoNotifier");
            data.writeInt(arg0);
            // The receiver gets four ints: arg0, a fixed -1, arg1 and a fixed 0. For
            // notifyValue(3, 7) the parcel holds 3, -1, 7, 0 after the token.
            data.writeInt(-1);
            data.writeInt(arg1);
            data.writeInt(0);
            this.remote.transact(29, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void notifyDeviceName(BluetoothDevice device, String arg1) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoNotifier");
            V5CoreHelper.writeBluetoothDevice(data, device);
            // A null name is written as a null string, and the receiver reads it back as null.
            data.writeString(arg1);
            this.remote.transact(31, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void notifyMessage(int arg0, String arg1, String arg2) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoNotifier");
            // arg1 and arg2 come before arg0 in the parcel, the reverse of the parameter order.
            data.writeString(arg1);
            data.writeString(arg2);
            data.writeInt(arg0);
            this.remote.transact(14, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void notifyDeviceMetrics(int arg0, int arg1, int arg2, int arg3, BluetoothDevice device) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoNotifier");
            // The device is written first even though it is the last parameter.
            V5CoreHelper.writeBluetoothDevice(data, device);
            data.writeInt(arg0);
            data.writeInt(arg1);
            data.writeInt(arg2);
            data.writeInt(arg3);
            this.remote.transact(27, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void notifyCounters(int arg0, int arg1, int arg2, int arg3) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoNotifier");
            data.writeInt(arg0);
            data.writeInt(arg1);
            data.writeInt(arg2);
            data.writeInt(arg3);
            this.remote.transact(6, data, null, 1);
        } finally {
            data.recycle();
        }
    }
}
