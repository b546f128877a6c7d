package com.vivo.tws.settings.wifiaudio;

import androidx.lifecycle.N_2;

/**
 * All modes behave alike: each value is cast to Boolean and handed to liveData. The booleanValue
 * call unboxes it, so a null value throws before liveData is touched.
 */
public final class WifiAudioLiveDataCollector implements kotlinx.coroutines.flow.j_2 {
    public final int mode;
    public final N_2 liveData;

    public WifiAudioLiveDataCollector(N_2 liveData, int mode) {
        this.mode = mode;
        this.liveData = liveData;
    }

    @Override
    public final Object emit(Object value, kd.d_2 continuation) {
        switch (this.mode) {
            case 0:
                Boolean bool = (Boolean) value;
                bool.booleanValue();
                this.liveData.h(bool);
                return hd.C_2.a;
            case 1:
                Boolean bool2 = (Boolean) value;
                bool2.booleanValue();
                this.liveData.h(bool2);
                return hd.C_2.a;
            default:
                Boolean bool3 = (Boolean) value;
                bool3.booleanValue();
                this.liveData.h(bool3);
                return hd.C_2.a;
        }
    }
}
