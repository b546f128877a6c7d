/*
 * A flow collector that posts each Boolean it receives to a MutableLiveData and never suspends.
 * Every mode branch does the same thing.
 */
package com.vivo.tws.settings.wifiaudio;

import androidx.lifecycle.MutableLiveData;

public final class WifiAudioLiveDataCollector implements kotlinx.coroutines.flow.FlowCollector {
    public final int mode;
    public final MutableLiveData liveData;

    public WifiAudioLiveDataCollector(MutableLiveData liveData, int mode) {
        this.mode = mode;
        this.liveData = liveData;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.mode) {
            case 0:
                Boolean bool = (Boolean) value;
                // Unboxing throws NullPointerException on a null value before anything is posted.
                bool.booleanValue();
                // postValue hands the value to the main thread, so this collector can run on any
                // thread. If several values are posted before the main thread runs, observers see
                // only the last one.
                this.liveData.postValue(bool);
                return kotlin.Unit.INSTANCE;
            case 1:
                Boolean bool2 = (Boolean) value;
                bool2.booleanValue();
                this.liveData.postValue(bool2);
                return kotlin.Unit.INSTANCE;
            default:
                Boolean bool3 = (Boolean) value;
                bool3.booleanValue();
                this.liveData.postValue(bool3);
                return kotlin.Unit.INSTANCE;
        }
    }
}
