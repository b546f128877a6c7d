/*
 * Forwards GeolocationPermissions.Callback.invoke to an IGeolocationPermissions.Callback, passing
 * the origin string and both flags unchanged.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IGeolocationPermissions;

public final class GeolocationCallbackWrapper implements GeolocationPermissions.Callback {
    public final IGeolocationPermissions.Callback delegate;

    public GeolocationCallbackWrapper(IGeolocationPermissions.Callback callback) {
        this.delegate = callback;
    }

    @Override // com.vivo.v5.webkit.GeolocationPermissions.Callback
    public final void invoke(String str, boolean z2, boolean z3) {
        // There is no null check here, so a null delegate throws NullPointerException.
        this.delegate.invoke(str, z2, z3);
    }
}
