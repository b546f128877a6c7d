/*
 * Keeps the state of a suspended UsbCoroutineManager.sendData call. label records where to resume,
 * and L$0 and L$1 hold values kept across the suspension.
 */
package com.vivo.conn.device.usb;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    Object L$0;
    Object L$1;
    int label;
    Object result;
    final UsbCoroutineManager manager;

    public SuspendContinuation(UsbCoroutineManager usbCoroutineManager, Continuation continuation) {
        super(continuation);
        this.manager = usbCoroutineManager;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        this.result = o;
        // The top bit of label is set before sendData is re-entered with this continuation, so it
        // carries on from the saved state instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.manager.sendData(null, this);
    }
}
