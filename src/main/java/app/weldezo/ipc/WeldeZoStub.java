/*
 * Decodes incoming Binder transactions for the TWS earbud service and dispatches them to abstract
 * methods that a service subclass implements. onTransact checks the interface token and reads the
 * arguments in the order the proxy wrote them. It then calls the matching method and writes a
 * no-exception header followed by the result. Device arguments go through readDevice, while
 * callback and notifier binders go through readCallback and readNotifier, which wrap remote
 * binders in their own proxies.
 */
package app.weldezo.ipc;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of IWeldeZo (descriptor com.android.vivo.tws.weldezo.IWeldeZo): onTransact reads
 * each call in the layout WeldeZoProxy writes and answers it from the subclass. The proxy's names
 * are the client's; the codes map to the service methods as ServiceBridge uses them (for example
 * getFirmwareVersion, code 80, is the dongle device list).
 */
public abstract class WeldeZoStub extends Binder implements IInterface {
    /**
     * Interface token that every call must carry. It is also the string returned for
     * INTERFACE_TRANSACTION and the key for the local-interface lookup.
     */
    private static final String DESCRIPTOR = "com.android.vivo.tws.weldezo.IWeldeZo";

    public abstract int getConnectType(BluetoothDevice device);

    public abstract boolean isGetInfoFromEarBud(BluetoothDevice device);

    public abstract String getTwsPeerAddress(BluetoothDevice device);

    public abstract int getModelByDevice(BluetoothDevice device);

    public abstract String getDongleDeviceList();

    public abstract boolean isInternalAdapter(BluetoothDevice dev);

    public abstract int getLeftEarBudBattery();

    public abstract int getRightEarBudBattery();

    public abstract int getBoxBattery();

    public abstract int getSingleEarBudBatteryByDevice(BluetoothDevice device);

    public abstract int getChargeState();

    public abstract String setCommonCallback(String uriString, ITwsCallback callback);

    public abstract void setTwsNotifier(ITwsNotifier notifier);

    @Override
    public IBinder asBinder() {
        // The stub is itself the binder, so returning this lets the same object be sent to other
        // processes.
        return this;
    }

    /**
     * The client side of a service binder: the same process's own interface when it has one,
     * otherwise a WeldeZoProxy that transacts through the binder. A null binder gives null.
     */
    public static IWeldeZo asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Non-null only when the binder lives in this process with an interface registered under
        // this descriptor; calls then skip parceling entirely.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IWeldeZo) {
            return (IWeldeZo) local;
        }
        WeldeZoProxy proxy = new WeldeZoProxy();
        // remote is set right after construction; a proxy without it would have no binder to
        // transact through.
        proxy.remote = binder;
        return proxy;
    }

    // The device arrives behind a marker int written by CommonUtils.writeBluetoothDevice; 0 is null.
    private static BluetoothDevice readDevice(Parcel data) {
        return data.readInt() != 0 ? BluetoothDevice.CREATOR.createFromParcel(data) : null;
    }

    private static ITwsCallback readCallback(Parcel data) {
        IBinder binder = data.readStrongBinder();
        if (binder == null) {
            return null;
        }
        // Looked up under the callback descriptor, not DESCRIPTOR, so only an in-process object of
        // that interface is returned directly.
        IInterface local = binder.queryLocalInterface("com.android.vivo.tws.weldezo.IWeldeZoCallback");
        if (local instanceof ITwsCallback) {
            return (ITwsCallback) local;
        }
        TwsCallbackProxy proxy = new TwsCallbackProxy();
        proxy.remote = binder;
        return proxy;
    }

    private static ITwsNotifier readNotifier(Parcel data) {
        // Same pattern as readCallback, keyed by the notifier descriptor. A null binder passes
        // through to setTwsNotifier as null.
        IBinder binder = data.readStrongBinder();
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.android.vivo.tws.weldezo.IWeldeZoNotifier");
        if (local instanceof ITwsNotifier) {
            return (ITwsNotifier) local;
        }
        TwsNotifierProxy proxy = new TwsNotifierProxy();
        proxy.remote = binder;
        return proxy;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The framework's interface query is answered before any token check, because that
        // transaction carries no token.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        switch (code) {
            case 5:
                // enforceInterface reads the token first and throws SecurityException on a
                // mismatch, so it must come before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                setTwsNotifier(readNotifier(data));
                // The no-exception header comes before any result so that the client's exception
                // check finds it first. setTwsNotifier returns nothing, so the reply ends here.
                reply.writeNoException();
                return true;
            case 14:
                data.enforceInterface(DESCRIPTOR);
                // Codes 14 to 16 take no arguments, and each reply is a single int after the
                // header.
                int left = getLeftEarBudBattery();
                reply.writeNoException();
                reply.writeInt(left);
                return true;
            case 15:
                data.enforceInterface(DESCRIPTOR);
                int right = getRightEarBudBattery();
                reply.writeNoException();
                reply.writeInt(right);
                return true;
            case 16:
                data.enforceInterface(DESCRIPTOR);
                int box = getBoxBattery();
                reply.writeNoException();
                reply.writeInt(box);
                return true;
            case 37:
                data.enforceInterface(DESCRIPTOR);
                boolean fromEarBud = isGetInfoFromEarBud(readDevice(data));
                reply.writeNoException();
                // Booleans are sent as ints: true is written as 1 and false as 0.
                reply.writeInt(fromEarBud ? 1 : 0);
                return true;
            case 41:
                data.enforceInterface(DESCRIPTOR);
                String peer = getTwsPeerAddress(readDevice(data));
                reply.writeNoException();
                // writeString accepts null, so a null peer address reaches the client as null.
                reply.writeString(peer);
                return true;
            case 47:
                data.enforceInterface(DESCRIPTOR);
                int model = getModelByDevice(readDevice(data));
                reply.writeNoException();
                reply.writeInt(model);
                return true;
            case 68:
                data.enforceInterface(DESCRIPTOR);
                boolean internal = isInternalAdapter(readDevice(data));
                reply.writeNoException();
                reply.writeInt(internal ? 1 : 0);
                return true;
            case 72:
                data.enforceInterface(DESCRIPTOR);
                int charge = getChargeState();
                reply.writeNoException();
                reply.writeInt(charge);
                return true;
            case 76:
                data.enforceInterface(DESCRIPTOR);
                // The uri string is read before the callback binder because the proxy writes them
                // in that order. Swapping these reads would misparse the parcel.
                String uriString = data.readString();
                String result = setCommonCallback(uriString, readCallback(data));
                reply.writeNoException();
                reply.writeString(result);
                return true;
            case 78:
                data.enforceInterface(DESCRIPTOR);
                int single = getSingleEarBudBatteryByDevice(readDevice(data));
                reply.writeNoException();
                reply.writeInt(single);
                return true;
            case 79:
                data.enforceInterface(DESCRIPTOR);
                int connectType = getConnectType(readDevice(data));
                reply.writeNoException();
                reply.writeInt(connectType);
                return true;
            case 80:
                data.enforceInterface(DESCRIPTOR);
                String dongles = getDongleDeviceList();
                reply.writeNoException();
                reply.writeString(dongles);
                return true;
            // Any code not listed, including the numbers between the handled ones, goes to
            // Binder's default handling, which returns false for codes it does not know.
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
