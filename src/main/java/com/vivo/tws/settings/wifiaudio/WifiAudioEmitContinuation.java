/*
 * Continuation used to resume WifiAudioStateCollector.emit after it suspends. It stores the
 * resumed result, sets the sign bit of label, and calls emit again with a null value. emit
 * therefore has to read its state from this object, not from its argument.
 */
package com.vivo.tws.settings.wifiaudio;

public final class WifiAudioEmitContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    final WifiAudioStateCollector collector;
    Object spilledValue;
    int label;
    Object result;

    public WifiAudioEmitContinuation(WifiAudioStateCollector collector, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
