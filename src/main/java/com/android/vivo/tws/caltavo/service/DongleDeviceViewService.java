/*
 * Bound service that gives every client the same DongleBinder. The binder is created with the
 * service and registered in the constructor under a fixed interface descriptor, while onCreate and
 * onDestroy only log.
 */
package com.android.vivo.tws.caltavo.service;

import app.dongle.DongleBinder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import logutil.TwsLogUtils;

public final class DongleDeviceViewService extends Service {

    public final DongleBinder binder = new DongleBinder();

    public DongleDeviceViewService() {
        // The binder is registered as the local implementation for this descriptor, so a client in
        // the same process that queries the descriptor gets this binder object directly.
        binder.attachInterface(binder,"com.android.vivo.tws.weldezo.IUseDongle");
    }

    @Override
    public IBinder onBind(Intent intent) {
        TwsLogUtils.logInfo("DongleDeviceViewService", "Service onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TwsLogUtils.logInfo("DongleDeviceViewService", "Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TwsLogUtils.logDebug("DongleDeviceViewService", "Service destroyed");
    }
}
