package androidx.compose.ui.platform

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each collected value on to its target. Kind 1 is the only kind: the target is a
 * [LiveDataScope], and each value is emitted into it.
 */
class LiveDataEmitCollector(private val kind: Int, private val target: Any?) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as LiveDataScope<Any?>).emit(value)
    }
}
