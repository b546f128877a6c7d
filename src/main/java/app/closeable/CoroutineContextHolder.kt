/*
 * Exposes a coroutine context as a scope whose close() cancels the context's Job, if it has one.
 */
package app.closeable

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class CoroutineContextHolder(
    override val coroutineContext: CoroutineContext
) : AutoCloseable, CoroutineScope {
    override fun close() {
        coroutineContext[Job].let {
            job: Job? -> job?.cancel(null)
        }
    }
}
