// Stand-in for the app store's install service interface (an AIDL interface of the phone's app
// store, com.vivo.appstore.installserver.IApkInstallInterface). No app store runs here: the
// service is never bound, so this only declares the calls the upgrade library makes on it.
package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IApkInstallInterface extends IInterface {
    void installApkWithSilent(ApkInfo apkInfo, boolean silent, int flags) throws RemoteException;

    String transformError(int errCode) throws RemoteException;

    boolean isVerifyFailed(int errCode) throws RemoteException;

    boolean isInstallFailed(int errCode) throws RemoteException;

    abstract class Stub extends Binder implements IApkInstallInterface {
        /** The interface behind the binder; with no app store here, only a local one is found. */
        public static IApkInstallInterface asInterface(IBinder binder) {
            return binder == null ? null
                    : (IApkInstallInterface) binder.queryLocalInterface(IApkInstallInterface.class.getName());
        }
    }
}
