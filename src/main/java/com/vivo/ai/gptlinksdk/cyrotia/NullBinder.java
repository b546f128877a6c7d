/*
 * Implements WelbeZoRequest with no binder behind it: asBinder always returns null.
 */
package com.vivo.ai.gptlinksdk.cyrotia;

import welbezo.aidl.WelbeZoRequest;

import android.os.IBinder;

public final class NullBinder implements WelbeZoRequest {

    @Override
    public final IBinder asBinder() {
        return null;
    }
}
