/*
 * Binder callbacks for the app store's install service. On connect, the service's interface is
 * stored on the shared AppStoreConnection. On disconnect, that field is set back to null.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.upgradelibrary.common.log.Logger2;

/**
 * The connection to the app store's install service: keeps its interface while bound.
 */
public final class AppStoreServiceConnection implements ServiceConnection {

    public final AppStoreConnection conn;

    public AppStoreServiceConnection(AppStoreConnection conn) {
        this.conn = conn;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger2.info("AppStoreImpl", "onServiceConnected " + name);
        // asInterface wraps the binder and returns a proxy when the service lives in another
        // process.
        conn.installInterface = IApkInstallInterface.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger2.info("AppStoreImpl", "onServiceDisconnected " + name);
        conn.installInterface = null;
    }
}
