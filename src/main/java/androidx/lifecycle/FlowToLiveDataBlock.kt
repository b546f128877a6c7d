package androidx.lifecycle

import androidx.compose.ui.platform.LiveDataEmitCollector
import kotlinx.coroutines.flow.Flow

/**
 * Collects the flow and emits each of its values into the [LiveDataScope].
 */
class FlowToLiveDataBlock<T>(private val `$this_asLiveData`: Flow<T>) : suspend (LiveDataScope<T>) -> Unit {

    /**
     * Suspends until the flow completes, emitting each collected value into the scope.
     */
    override suspend fun invoke(scope: LiveDataScope<T>) {
        val flow = `$this_asLiveData`
        val collector = LiveDataEmitCollector(1, scope)
        flow.collect(collector)
    }
}
