/*
 * Receives calls from a bound handler service on behalf of one DeviceScanConnection, whose package
 * name it uses in its log output. onTransact checks the interface token for ordinary call codes,
 * then logs a scan-mode change for code 1. For code 2 it reads an optional Bundle and replies with
 * 0, and it passes any other code to Binder.
 */
package devicescan;

import app.dispatch.CalreNorSession;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.preference.LogJoiner;

import logging.LogHelper;

public final class CalreNorSessionStub extends Binder implements CalreNorSession {
    public final DeviceScanConnection owner;

    public CalreNorSessionStub(DeviceScanConnection conn) {
        this.owner = conn;
        // Registering the descriptor lets queryLocalInterface return this object itself to callers
        // in the same process.
        this.attachInterface(this, "com.vivo.ble.quickbound.ICalreNorSession");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 1 to 16777215 is the ordinary call range, so system codes such as INTERFACE_TRANSACTION
        // skip the token check.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.vivo.ble.quickbound.ICalreNorSession");
        }
        switch (code) {
            case 1:
                // Any nonzero int reads as true, so 0 means normal mode.
                boolean z = data.readInt() != 0;
                LogHelper.logJoined(LogJoiner.c("changeScanMode lowPower: ", ", mPkg: ", z), owner.packageName,
                        "DeviceScanNotifier");
                break;
            case INTERFACE_TRANSACTION: // 1598968902
                reply.writeString("com.vivo.ble.quickbound.ICalreNorSession");
                break;
            case 2:
                Parcelable.Creator<Bundle> bundleCreator = Bundle.CREATOR;
                // A leading int of 0 marks a null Bundle; otherwise the Bundle follows in the
                // parcel.
                Bundle bundle = data.readInt() == 0 ? null : bundleCreator.createFromParcel(data);
                reply.writeNoException();
                // The reply is 0 whatever the Bundle holds.
                reply.writeInt(0);
                break;
            default:
                return super.onTransact(code, data, reply, flags);
        }
        return true;
    }
}
