/*
 * Registers the scope as an observer of its own lifecycle when the state is INITIALIZED or above,
 * meaning not destroyed, and otherwise cancels the Job of the calling coroutine's context.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class LifecycleBoundScopeRegistrar(private val scopeImpl: LifecycleBoundScope) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (scopeImpl.a.currentState.compareTo(Lifecycle.State.INITIALIZED) >= 0) {
            val impl = scopeImpl
            impl.a.addObserver(impl)
        } else {
            scope.coroutineContext.get(Job)?.cancel(null)
        }
    }
}
