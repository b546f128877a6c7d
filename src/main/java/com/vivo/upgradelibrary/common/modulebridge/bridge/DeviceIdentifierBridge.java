package com.vivo.upgradelibrary.common.modulebridge.bridge;

import java.util.HashMap;

/**
 * Bridge that adds the device identifier keys to a request's parameters.
 */
public interface DeviceIdentifierBridge {
    void fillParams(HashMap hashMap);
}
