/*
 * Continuation used to resume BooleanParsingCollector.emit after it suspends. It stores the
 * resumed result, sets the sign bit of label, and calls emit again with a null value. That
 * collector must therefore take its state from this object, not from the value.
 */
package com.vivo.tws.settings.wifiaudio;

public final class WifiAudioStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    final BooleanParsingCollector collector;
    Object spilledValue;
    int label;
    Object result;

    public WifiAudioStateContinuation(BooleanParsingCollector collector, kotlin.coroutines.Continuation continuation) {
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
