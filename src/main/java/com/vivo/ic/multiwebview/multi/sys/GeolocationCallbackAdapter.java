/*
 * Adapts a framework geolocation permission callback to the wrapper callback interface: invoke
 * passes the origin, the allow decision and the retain flag straight through, and does nothing if
 * delegate is null.
 */
package com.vivo.ic.multiwebview.multi.sys;

import com.vivo.ic.webkit.GeolocationPermissions;

public final class GeolocationCallbackAdapter implements GeolocationPermissions.Callback {

    public final android.webkit.GeolocationPermissions.Callback delegate;

    @Override
    public final void invoke(String origin, boolean allow, boolean retain) {
        android.webkit.GeolocationPermissions.Callback callback = delegate;
        if (callback != null) {
            callback.invoke(origin, allow, retain);
        }
    }

    public GeolocationCallbackAdapter(android.webkit.GeolocationPermissions.Callback callback) {
        this.delegate = callback;
    }
}
