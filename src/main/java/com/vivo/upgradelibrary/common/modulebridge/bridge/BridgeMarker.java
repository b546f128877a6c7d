package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * Bridge marker.
 *
 */
public interface BridgeMarker {
}
