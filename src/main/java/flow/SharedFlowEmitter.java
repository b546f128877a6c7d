/*
 * Publishes listener events to a hot kotlinx shared flow, either by a suspending emit or a
 * non-suspending tryEmit; both paths write into the same flow.
 */
package flow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class SharedFlowEmitter implements Emitter {
    /**
     * Replay is zero, so late collectors see no past events; sixteen extra buffer slots with
     * DROP_OLDEST mean emit never suspends and tryEmit succeeds by evicting the oldest buffered
     * event.
     */
    public final MutableSharedFlow flow = SharedFlowKt.MutableSharedFlow(0, 16, BufferOverflow.DROP_OLDEST);

    public final Object emit(ControllerConstructListener event, Continuation cont) {
        Object result = flow.emit(event, cont);
        // Returns the suspension marker unchanged so the coroutine machinery can resume later; any
        // other result is mapped to Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    public final boolean tryEmit(ControllerConstructListener event) {
        return flow.tryEmit(event);
    }
}
