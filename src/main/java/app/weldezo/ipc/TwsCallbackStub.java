/*
 * Receiving side of ITwsCallback: onTransact unpacks the Bundle written by TwsCallbackProxy and
 * hands it to the subclass's onEvent.
 */
package app.weldezo.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class TwsCallbackStub extends Binder implements ITwsCallback {
    public TwsCallbackStub() {
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process.
        attachInterface(this, "com.android.vivo.tws.weldezo.IWeldeZoCallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only user call codes, 1 through 0xFFFFFF, must carry the matching interface token;
        // enforceInterface throws if the token differs.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.android.vivo.tws.weldezo.IWeldeZoCallback");
        }
        // 1598968902 is the interface transaction that asks for the descriptor
        if (code == 1598968902) {
            reply.writeString("com.android.vivo.tws.weldezo.IWeldeZoCallback");
            return true;
        } else if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        } else {
            Bundle bundle;
            // A 0 marker means the sender passed null.
            if (data.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(data);
            } else {
                bundle = null;
            }
            onEvent(bundle);
            return true;
        }
    }
}
