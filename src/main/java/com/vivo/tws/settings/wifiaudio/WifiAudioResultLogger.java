/*
 * Stateless singleton collector that logs each Boolean result of closing wifi audio under the
 * DualWifiAudioController tag and returns Unit without suspending.
 */
package com.vivo.tws.settings.wifiaudio;

import logging.Logger;

public final class WifiAudioResultLogger implements kotlinx.coroutines.flow.FlowCollector {
    public static final WifiAudioResultLogger INSTANCE = new WifiAudioResultLogger();

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation continuation) {
        Boolean bool = (Boolean) value;
        Logger.logValue("switchDualEnable, close wifi audio result = ", "DualWifiAudioController", bool);
        return kotlin.Unit.INSTANCE;
    }
}
