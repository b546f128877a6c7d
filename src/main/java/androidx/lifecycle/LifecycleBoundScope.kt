/*
 * Cancels the Job in a coroutine context once a Lifecycle is destroyed: at construction if it
 * already is, otherwise at the first later event that finds it so, when the scope also stops
 * observing.
 */
package androidx.lifecycle

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class LifecycleBoundScope(lifecycle: Lifecycle, coroutineContext: CoroutineContext) : LifecycleEventObserver, CoroutineScope {

    val a: Lifecycle = lifecycle

    val b: CoroutineContext = coroutineContext

    init {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            coroutineContext.get(Job)?.cancel(null)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // DESTROYED is the lowest state, so this holds only once destroyed.
        if (a.currentState.compareTo(Lifecycle.State.DESTROYED) <= 0) {
            a.removeObserver(this)
            b.get(Job)?.cancel(null)
        }
    }

    override val coroutineContext: CoroutineContext
        get() = b
}
