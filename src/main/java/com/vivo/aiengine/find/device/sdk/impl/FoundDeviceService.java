/*
 * Binds clients to a FoundDeviceStub and reports binding state through
 * FoundDeviceStub.dispatchBinderState: true on bind, false on unbind and on destroy. Each onBind
 * call returns a new stub instance.
 */
package com.vivo.aiengine.find.device.sdk.impl;

import vivo.iot.log.IotLog;

import app.handler.FoundDeviceStub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FoundDeviceService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        IotLog.logInfo("FoundDeviceService", "onBind");
        FoundDeviceStub.dispatchBinderState(true);
        return new FoundDeviceStub();
    }

    @Override
    public final void onDestroy() {
        IotLog.logInfo("FoundDeviceService", "onDestroy");
        FoundDeviceStub.dispatchBinderState(false);
        super.onDestroy();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        IotLog.logInfo("FoundDeviceService", "onUnBind");
        // Reporting false here as well as in onDestroy means the state is cleared when the last
        // client leaves, even if the service keeps running.
        FoundDeviceStub.dispatchBinderState(false);
        return super.onUnbind(intent);
    }
}
