/*
 * Wraps a given IBinder as an IInterface, so asBinder hands back the same binder the object was
 * built with.
 */
package com.vivo.service.keepalive;

import android.os.IBinder;
import android.os.IInterface;

/**
 * 系统IBinder适配
 */
public final class LegacyKeepAliveService implements IInterface {
    public final IBinder binder;

    public LegacyKeepAliveService(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
