/*
 * Base service whose binding returns one process-wide CalreNorHandlerStub, created on first bind
 * and kept in a static field. Subclasses supply the two abstract callbacks.
 */
package com.vivo.ble.quickbound;

import app.dispatch.MultiTargetHandler;
import app.dispatch.CalreNorHandlerStub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbsCalreNorService extends Service {
    public static CalreNorHandlerStub handler;

    @Override
    public final IBinder onBind(Intent intent) {
        // The class-level lock ensures only one stub is built, even if binds race.
        synchronized (AbsCalreNorService.class) {
            if (handler == null) {
                CalreNorHandlerStub calreNorHandlerStub = new CalreNorHandlerStub();
                calreNorHandlerStub.attachInterface(calreNorHandlerStub, "com.vivo.ble.quickbound.ICalreNorHandler");
                // The interface and MultiTargetHandler are attached before the stub is published
                // to handler, so no caller sees a half-built stub.
                calreNorHandlerStub.multiTargetHandler = new MultiTargetHandler(calreNorHandlerStub);
                handler = calreNorHandlerStub;
            }
        }
        CalreNorHandlerStub binder = handler;
        // Each bind points the shared stub at the most recently bound service instance.
        binder.hostService = this;
        return binder;
    }

    public abstract void onCalreNorReady();

    public abstract void onScanResult();
}
