/*
 * Adapts a platform geolocation permission callback to IGeolocationPermissions.Callback, passing
 * origin, allow and retain straight through to the wrapped callback.
 */
package app.webview;

import android.webkit.GeolocationPermissions;

import com.vivo.v5.interfaces.IGeolocationPermissions;

public final class GeolocationCallbackWrapper implements IGeolocationPermissions.Callback {
    public final GeolocationPermissions.Callback callback;

    public GeolocationCallbackWrapper(GeolocationPermissions.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void invoke(String origin, boolean allow, boolean retain) {
        GeolocationPermissions.Callback geolocationCallback = this.callback;
        // A wrapper built with null drops the permission decision silently instead of throwing.
        if (geolocationCallback != null) {
            geolocationCallback.invoke(origin, allow, retain);
        }
    }
}
