/*
 * Client side of the binder interface. Each call writes the interface token and its arguments into
 * a pooled Parcel and sends a one-way transaction on mRemote, which must be set first. sendBundle
 * uses code 3 and registerSession uses code 1; these match the cases the stub reads.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CalreNorHandlerProxy implements CalreNorHandler {
	public android.os.IBinder mRemote;

	@Override
	public final android.os.IBinder asBinder() {
		return mRemote;
	}

	@Override
	public final void sendBundle(Bundle data)throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.vivo.ble.quickbound.ICalreNorHandler");
			// The 1 tells the receiver that a Bundle follows. data must not be null, because
			// writeToParcel is called on it.
			_data.writeInt(1);
			data.writeToParcel(_data, 0);
			mRemote.transact(3, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			// Recycling in finally returns the parcel to the pool even when transact throws.
			_data.recycle();
		}
	}

	@Override
	public final void registerSession(CalreNorSession session)throws RemoteException{
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.vivo.ble.quickbound.ICalreNorHandler");
			_data.writeStrongInterface(session);
			mRemote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
}
