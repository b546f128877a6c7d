/*
 * Server side of the binder interface. onTransact checks the interface token for call codes, then
 * dispatches on the code. Code 3 unmarshals a Bundle and posts it to multiTargetHandler. Code 1
 * reads a session binder and stores it in session. Codes 2, 4 and 5 only check the caller and
 * write fixed replies. Every handled call code runs checkCallerPermission, which throws
 * SecurityException to the caller.
 */
package app.dispatch;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.ble.quickbound.AbsCalreNorService;

public final class CalreNorHandlerStub extends Binder implements CalreNorHandler {
	public AbsCalreNorService hostService;
	public CalreNorSession session;
	public Handler multiTargetHandler;
	public static final int FLAG_NONE = 0;

	// Only callers whose app id lies below the first application uid (system processes) are accepted.
	public static void checkCallerPermission() {
		// Taking the remainder by 100000 strips the per-user part of the uid. For example, 1010123
		// gives 10123 and is rejected, while 1001000 gives 1000 and is accepted.
		int uid = Binder.getCallingUid() % 100000;
		if (uid >= 10000) {
			throw new SecurityException();
		}
	}

	@Override
	public final void sendBundle(Bundle data){
		checkCallerPermission();
		// The Bundle travels as obj in a message whose what is 1, and it is handled on the
		// handler's thread. multiTargetHandler must be set before code 3 arrives.
		Message.obtain(multiTargetHandler, 1, data).sendToTarget();
	}

	@Override
	public final android.os.IBinder asBinder() {
		return this;
	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		String descriptor = "com.vivo.ble.quickbound.ICalreNorHandler";
		if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
			// enforceInterface throws if the token differs, so the proxy's token string must match
			// this descriptor exactly.
			data.enforceInterface(descriptor);
		}
		switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(descriptor);
				return true;
			}
		}
		switch (code) {
			case 5: {
				Bundle bundle;
				// This reads the marker int that the proxy writes; 0 means the sender passed no
				// Bundle.
				if ((0 != data.readInt())) {
					bundle = Bundle.CREATOR.createFromParcel(data);
				} else {
					bundle = null;
				}
				checkCallerPermission();
				reply.writeNoException();
				reply.writeInt(0);
				return true;
			}

			case 2:{
				checkCallerPermission();
				return true;
			}

			case 4: {
				checkCallerPermission();
				reply.writeNoException();
				// Code 4 always reports 1 after the caller check, and code 5 always reports 0.
				reply.writeInt(1);
				return true;
			}
			case 3: {
				Bundle bundle;
				if ((0 != data.readInt())) {
					bundle = Bundle.CREATOR.createFromParcel(data);
				} else {
					bundle = null;
				}
				sendBundle(bundle);
				return true;
			}
			case 1: {
				// A null binder leaves session null, and registerSession then clears any stored
				// session.
				IBinder binder = data.readStrongBinder();
				CalreNorSession session = null;
				if (binder != null) {
					IInterface iInterface = binder.queryLocalInterface("com.vivo.ble.quickbound.ICalreNorSession");
					// A binder from another process has no local object, so the session holds its binder.
					session = iInterface instanceof CalreNorSession ? (CalreNorSession) iInterface : () -> binder;
				}
				registerSession(session);
				return true;
			}
			default:{
				// Codes not handled above fall through to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}
	}

	@Override
	public final void registerSession(CalreNorSession session) {
		checkCallerPermission();
		this.session = session;
	}

}
