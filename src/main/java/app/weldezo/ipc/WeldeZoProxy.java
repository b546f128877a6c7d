/*
 * Client proxy for the TWS service interface IWeldeZo. Every method follows the same blocking
 * pattern. It writes the service descriptor, then any BluetoothDevice (through CommonUtils) and
 * other arguments. It calls transact with a method-specific code and flags 0, so the thread blocks
 * for the reply, then calls readException to rethrow any error the service reported and reads the
 * single result. Request and reply parcels are obtained for each call and recycled in finally,
 * reply first, whether or not transact throws. The remote field must hold the service binder
 * before any call.
 */
package app.weldezo.ipc;

import android.bluetooth.BluetoothDevice;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.util3.CommonUtils;

public final class WeldeZoProxy implements IWeldeZo {
    public IBinder remote;

    @Override
    public final int getDeviceMode(BluetoothDevice device) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZo");
            CommonUtils.writeBluetoothDevice(request, device);
            // Transaction codes such as 79 here must match the service's numbering exactly; a
            // wrong code calls a different service method or none at all.
            this.remote.transact(79, request, reply, 0);
            // The reply begins with an exception header, so it must be read before the result int;
            // reading the int first would return the header instead.
            reply.readException();
            int result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            // Recycling returns the parcels to the pool, so neither may be used after this point.
            request.recycle();
        }
    }

    @Override
    public final boolean isDeviceConnected(BluetoothDevice device) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZo");
            CommonUtils.writeBluetoothDevice(request, device);
            this.remote.transact(37, request, reply, 0);
            reply.readException();
            // The service encodes the boolean as an int. Any nonzero value counts as true, so 1
            // and 2 both give true.
            boolean result = reply.readInt() != 0;
            return result;
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final int getDeviceRssi(BluetoothDevice device) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZo");
            CommonUtils.writeBluetoothDevice(request, device);
            this.remote.transact(78, request, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final int getVersion() throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZo");
            // The version getters differ only by code: 72 here and 15 for getProtocolVersion.
            this.remote.transact(72, request, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final String getDeviceName(BluetoothDevice device) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZo");
            CommonUtils.writeBluetoothDevice(request, device);
            this.remote.transact(41, request, reply, 0);
            reply.readException();
            // readString returns null when the service wrote a null string.
            String result = reply.readString();
            return result;
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final int getState() throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZo");
            this.remote.transact(14, request, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final String invokeCommand(String command, ITwsCallback callback) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZo");
            // The command is written before the callback, which is the order the service reads
            // them.
            request.writeString(command);
            // Sends the callback's binder so the service can call it later; a null callback is
            // written as a null binder.
            request.writeStrongInterface(callback);
            this.remote.transact(76, request, reply, 0);
            reply.readException();
            String result = reply.readString();
            return result;
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final void setNotifier(ITwsNotifier notifier) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZo");
            // The notifier's binder goes to the service, which can then call the ITwsNotifier
            // methods on it.
            request.writeStrongInterface(notifier);
            this.remote.transact(5, request, reply, 0);
            // This is a void call, but it still waits and runs readException, so a failure on the
            // service side reaches the caller as an exception.
            reply.readException();
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final String getFirmwareVersion() throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZo");
            this.remote.transact(80, request, reply, 0);
            reply.readException();
            // The firmware version arrives as a string, so unlike getVersion and
            // getProtocolVersion it is read with readString.
            String result = reply.readString();
            return result;
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final int getProtocolVersion() throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZo");
            this.remote.transact(15, request, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final int getDeviceParam(BluetoothDevice device) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZo");
            CommonUtils.writeBluetoothDevice(request, device);
            // A fixed 0 is written after the device as a second argument, so for any device the
            // request is token, device, 0.
            request.writeInt(0);
            this.remote.transact(47, request, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final boolean isDeviceSupported(BluetoothDevice device) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZo");
            CommonUtils.writeBluetoothDevice(request, device);
            // Code 68; as in isDeviceConnected, a nonzero int becomes true.
            this.remote.transact(68, request, reply, 0);
            reply.readException();
            boolean result = reply.readInt() != 0;
            return result;
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    @Override
    public final int getAudioMode() throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZo");
            // Takes no device, so only the token is sent before transact.
            this.remote.transact(16, request, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            request.recycle();
        }
    }
}
