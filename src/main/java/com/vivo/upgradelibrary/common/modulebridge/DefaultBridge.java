package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.modulebridge.bridge.DeviceIdentifierBridge;

import java.util.HashMap;

/**
 * Fallback when the configured identifier bridge cannot be made: it adds no keys.
 */
public class DefaultBridge implements DeviceIdentifierBridge {
    @Override
    public void fillParams(HashMap hashMap) {
    }
}
