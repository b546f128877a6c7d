package ipc.keepalive;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The system keep-alive service ("com.vivo.pem.IKeepAliveService"): an app reports itself and asks
 * to be kept alive for a while.
 */
public interface IKeepAliveService extends IInterface {
    void reportAppInfo(String pkgName, String callerNameOrAction, String detail) throws RemoteException;

    int registerKeepAlive(String name, String action, long duration, String detail, IKeepAliveCallback callback) throws RemoteException;
}
