/*
 * Converts a binder into an ITwsWakeup; a null binder gives null.
 */
package app.weldezo.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class TwsWakeupStub extends Binder implements ITwsWakeup {
    public static ITwsWakeup asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.android.vivo.tws.weldezo.IWeldeZoWakeup");
        // A same-process implementation is returned directly. Any other binder, including a remote
        // one, is wrapped in a new TwsWakeupProxy on each call.
        if (iin != null && (iin instanceof ITwsWakeup)) {
            return (ITwsWakeup) iin;
        }
        TwsWakeupProxy proxy = new TwsWakeupProxy();
        proxy.remote = obj;
        return proxy;
    }
}
