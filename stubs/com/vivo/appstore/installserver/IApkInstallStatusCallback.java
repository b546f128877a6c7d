// Stand-in for the app store's install status callback (an AIDL interface of the phone's app
// store, com.vivo.appstore.installserver.IApkInstallStatusCallback). Stub is the local binder
// the upgrade library implements; with no app store present nothing ever calls it.
package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IApkInstallStatusCallback extends IInterface {
    void onInstallError(String apkPath, int errCode, int installStage) throws RemoteException;

    void onInstallStatusChanged(String apkPath, int installStage, int apkSize)
            throws RemoteException;

    void onRegisterJoin() throws RemoteException;

    abstract class Stub extends Binder implements IApkInstallStatusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
