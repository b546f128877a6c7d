package com.vivo.ic.webkit;

/**
 * Geolocation permissions of web origins, on either web core.
 */
public class GeolocationPermissions {

    /**
     * Told whether an origin may use geolocation, and whether to remember the choice.
     */
    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
