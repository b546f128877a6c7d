package app.dongle;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.weldezo.ipc.IUseDongle;
import appcontext.AppContextHolder;
import com.android.vivo.tws.caltavo.vipc.TwsCaltaVoViewServerManager;
import logutil.TwsLogUtils;

/**
 * Service side of IUseDongle: useDongle (transaction 1, one string) shows the pair popup for the
 * dongle device the string describes, as the pair view server does for an update_dongle_device
 * event.
 */
public final class DongleBinder extends Binder implements IUseDongle {
    public static final String DESCRIPTOR = "com.android.vivo.tws.weldezo.IUseDongle";

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final void useDongle(String str) {
        TwsLogUtils.logInfo("DongleDeviceViewService", "useDongle");
        TwsCaltaVoViewServerManager.getInstance(AppContextHolder.application).onShowDongleDeviceDialog(str);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code == 1) {
            data.enforceInterface(DESCRIPTOR);
            useDongle(data.readString());
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
