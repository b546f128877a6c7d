/*
 * Acts as a zero-argument default function that always throws, reporting that no
 * LocalLifecycleOwner was provided; DEFAULT is its shared instance.
 */
package compose.lifecycle

import kotlin.jvm.internal.Lambda
import sd.NoArgFunction

class DefaultLifecycleOwner(i: Int) : Lambda<Any?>(i), NoArgFunction {
    override fun invoke(): Any {
        throw IllegalStateException("CompositionLocal LocalLifecycleOwner not present")
    }

    companion object {
        val DEFAULT: DefaultLifecycleOwner = DefaultLifecycleOwner(0)
    }
}
