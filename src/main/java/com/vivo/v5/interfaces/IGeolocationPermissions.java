package com.vivo.v5.interfaces;

import android.webkit.ValueCallback;

import annotations.RandomConfig;
import annotation2.Keep;

import java.util.Set;

/**
 * Stored Geolocation permissions per origin, shaped like the platform GeolocationPermissions.
 * Queries answer through callbacks rather than return values.
 */
@Keep
public interface IGeolocationPermissions {
    /**
     * A callback interface used by the host application to set the Geolocation
     * permission state for an origin.
     */
    @Keep
    interface Callback {
        /**
         * Callback method to set the Geolocation permission state for an origin.
         * @param origin The origin for which Geolocation permissions are defined.
         * @param allow Whether or not Geolocation permissions are granted.
         * @param retain Whether or not the the permission should be retained beyond a
         * the lifetime of a page.
         */
        @RandomConfig(value = 0)
        public void invoke(String origin, boolean allow, boolean retain);
    }

    /**
     * Get the set of origins for which Geolocation permissions are stored.
     * @param callback A ValueCallback to receive the result of this call. The
     * Set<String> parameter of the callback is the set of origins.
     */
    @RandomConfig(value = 0)
    public void getOrigins(ValueCallback<Set<String>> callback);

    /**
     * Get the Geolocation permission state for the specified origin.
     * @param origin The origin for which Geolocation permission is requested.
     * @param callback A ValueCallback to receive the result of this call. The
     * Boolean parameter of the callback indicates whether or not the origin
     * is allowed Geolocation permission.
     */
    @RandomConfig(value = 0)
    public void getAllowed(String origin, ValueCallback<Boolean> callback);

    /**
     * Clear the Geolocation permission state for the specified origin.
     * @param origin The origin for which Geolocation permissions are cleared.
     */
    @RandomConfig(value = 0)
    public void clear(String origin);

    /**
     * Allow Geolocation permissions for the specified origin.
     * @param origin The origin for which Geolocation permission is allowed.
     */
    @RandomConfig(value = 0)
    public void allow(String origin);

    /**
     * Clear the Geolocation permission state for all origins.
     */
    @RandomConfig(value = 0)
    public void clearAll();

}
