/*
 * Decodes incoming binder transactions for the callback and dispatches them to onResult2 and
 * destroy, which subclasses implement. The constructor registers this object under DESCRIPTOR, so
 * a caller in the same process that queries the binder gets the object itself rather than a proxy.
 * Each handled transaction first checks the interface token.
 */
package welbezo.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of WelbeZoCallback. The reads follow WelbeZoCallbackProxy's writes.
 */
public abstract class CallbackStub extends Binder implements WelbeZoCallback {
    /**
     * Checked against every incoming token and returned to descriptor queries. The proxy writes
     * the same string, so both sides must change together.
     */
    public static final String DESCRIPTOR = "com.vivo.ai.gptlinksdk.IWelbeZoCallback";

    public CallbackStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 1598968902 is the interface transaction that asks for the descriptor
        if (code == 1598968902) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        switch (code) {
            case 1: {
                data.enforceInterface(DESCRIPTOR);
                // A null binder leaves request null. A binder with a matching local interface is
                // used directly; any other binder is wrapped in a proxy that calls across
                // processes.
                IBinder requestBinder = data.readStrongBinder();
                WelbeZoRequest request = null;
                if (requestBinder != null) {
                    IInterface local = requestBinder.queryLocalInterface("com.vivo.ai.gptlinksdk.IWelbeZoRequest");
                    if (local instanceof WelbeZoRequest) {
                        request = (WelbeZoRequest) local;
                    } else {
                        BinderRequestProxy proxy = new BinderRequestProxy();
                        proxy.binder = requestBinder;
                        request = proxy;
                    }
                }
                // The read order must match the proxy's writes: the flag as an int, then a marker
                // int where 1 means a Bundle follows and 0 means null.
                boolean ifCall = data.readInt() != 0;
                Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                onResult2(request, ifCall, extras);
                // reply is null for one-way calls, so the no-exception status is written only when
                // the caller waits for it.
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            case 2:
                data.enforceInterface(DESCRIPTOR);
                destroy();
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            default:
                // Unknown codes go to Binder, which answers the platform's own transactions and
                // returns false for the rest.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
