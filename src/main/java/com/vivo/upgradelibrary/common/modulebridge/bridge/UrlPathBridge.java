package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * Bridge for the server addresses of the check and report requests.
 */
public interface UrlPathBridge extends BridgeMarker {
}
