/*
 * Sends an event Bundle to a remote ITwsCallback as a one-way binder call, in the layout that
 * TwsCallbackStub reads back.
 */
package app.weldezo.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class TwsCallbackProxy implements ITwsCallback {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void onEvent(Bundle data) {
        try {
            Parcel request = Parcel.obtain();
            try {
                request.writeInterfaceToken("com.android.vivo.tws.weldezo.IWeldeZoCallback");
                // The int marker tells the stub whether a Bundle follows, so a null Bundle arrives
                // as null rather than as an empty one.
                if (data != null) {
                    request.writeInt(1);
                    data.writeToParcel(request, 0);
                } else {
                    request.writeInt(0);
                }
                // Flag 1 makes the call one-way, so no reply parcel is passed or read.
                this.remote.transact(1, request, null, 1);
            } finally {
                request.recycle();
            }
        } catch (Throwable thrown) {
            // Lets a RemoteException from transact escape, although onEvent does not declare it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
