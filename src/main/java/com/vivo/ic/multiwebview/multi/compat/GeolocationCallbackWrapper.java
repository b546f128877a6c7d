/*
 * Passes a geolocation decision (origin, allow, retain) from the com.vivo.ic.webkit callback
 * interface to the engine's callback; with a null delegate the decision is silently dropped.
 */
package com.vivo.ic.multiwebview.multi.compat;

import com.vivo.ic.webkit.GeolocationPermissions;

public final class GeolocationCallbackWrapper implements GeolocationPermissions.Callback {

    public final com.vivo.v5.webkit.GeolocationPermissions.Callback delegate;

    public GeolocationCallbackWrapper(com.vivo.v5.webkit.GeolocationPermissions.Callback callback) {
        this.delegate = callback;
    }

    @Override
    public final void invoke(String origin, boolean allow, boolean retain) {
        if(delegate != null) {
            delegate.invoke(origin, allow, retain);
        }
    }
}
