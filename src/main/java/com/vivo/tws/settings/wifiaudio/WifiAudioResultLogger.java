package com.vivo.tws.settings.wifiaudio;

import logging.Logger;

/**
 * Holds no state, so one shared instance serves every collection. Each value must be a Boolean.
 */
public final class WifiAudioResultLogger implements kotlinx.coroutines.flow.j_2 {
    public static final WifiAudioResultLogger INSTANCE = new WifiAudioResultLogger();

    @Override
    public final Object emit(Object value, kd.d_2 continuation) {
        Boolean bool = (Boolean) value;
        Logger.logValue("switchDualEnable, close wifi audio result = ", "DualWifiAudioController", bool);
        return hd.C_2.a;
    }
}
