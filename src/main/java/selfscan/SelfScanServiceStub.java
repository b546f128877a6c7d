package selfscan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder stub of the self-scan service. It declares no calls of its own, so a bound client can
 * only hold the binder and watch it die.
 */
public abstract class SelfScanServiceStub extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.android.vivo.tws.caltavo.ISelfScanService";

    public SelfScanServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
