package com.vivo.v5.webkit;

/**
 * Geolocation permissions of web origins.
 */
public class GeolocationPermissions {

    /**
     * Told whether an origin may use geolocation, and whether to remember the choice.
     */
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
