/*
 * A flow collector that passes each value on to an upstream collector as a Boolean. Mode 1 takes a
 * Number and maps any non-zero value to true. Every other mode expects a Boolean and passes it on
 * unchanged.
 */
package com.vivo.tws.settings.wifiaudio;

public final class WifiAudioBooleanCollector implements kotlinx.coroutines.flow.FlowCollector {

    public final int mode;
    public final kotlinx.coroutines.flow.FlowCollector upstream;

    public WifiAudioBooleanCollector(kotlinx.coroutines.flow.FlowCollector upstream, int mode) {
        this.mode = mode;
        this.upstream = upstream;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.mode) {
            case 0: {
                Boolean bool = (Boolean) value;
                // Unboxing makes a null value throw NullPointerException here, before anything
                // reaches upstream.
                bool.booleanValue();
                Object result = this.upstream.emit(bool, continuation);
                // If upstream suspends, the COROUTINE_SUSPENDED marker is returned so the caller
                // suspends too. Any other result is replaced by Unit.
                return result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : kotlin.Unit.INSTANCE;
            }
            case 1: {
                // For example, 2 gives true and 0 gives false. A value that is not a Number throws
                // ClassCastException.
                Boolean bool2 = ((Number) value).intValue() != 0;
                Object result2 = this.upstream.emit(bool2, continuation);
                return result2 == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result2 : kotlin.Unit.INSTANCE;
            }
            default: {
                Boolean bool3 = (Boolean) value;
                bool3.booleanValue();
                Object result3 = this.upstream.emit(bool3, continuation);
                return result3 == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result3 : kotlin.Unit.INSTANCE;
            }
        }
    }
}
