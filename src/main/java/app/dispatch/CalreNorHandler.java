/*
 * Binder interface for sending a Bundle and registering a session across processes.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface CalreNorHandler extends IInterface {
	void sendBundle(Bundle data)throws RemoteException;
	void registerSession(CalreNorSession session) throws RemoteException;
}
