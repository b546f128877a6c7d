/*
 * Adapts a one-argument function into a LiveData Observer and exposes the wrapped function through
 * FunctionAdapter. Two observers wrapping equal functions therefore compare and hash alike. kind 1
 * uses the function as any Function1, while every other kind first casts it to
 * EffectActionDispatcher, which throws ClassCastException if it is not one.
 */
package app.customtheme

import androidx.lifecycle.Observer
import choice.EffectActionDispatcher
import kotlin.jvm.internal.FunctionAdapter

/**
 * A LiveData observer that forwards [onChanged] to a function (typically a Kotlin lambda with one argument).
 */
class FunctionObserver<T>(
    val function: Function1<*, *>,
    val kind: Int,
) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        when (kind) {
            0 -> (function as EffectActionDispatcher).invoke(value)
            1 -> (function as Function1<Any?, Any?>).invoke(value)
            else -> (function as EffectActionDispatcher).invoke(value)
        }
    }

    /**
     * Equality checks only the other side's delegate, so any FunctionAdapter observer wrapping an
     * equal function is equal, whatever its own kind.
     */
    override fun equals(other: Any?): Boolean =
        when (kind) {
            0 -> other is Observer<*> && other is FunctionAdapter &&
                (function as EffectActionDispatcher) == other.functionDelegate
            1 -> other is Observer<*> && other is FunctionAdapter &&
                function == other.functionDelegate
            else -> other is Observer<*> && other is FunctionAdapter &&
                (function as EffectActionDispatcher) == other.functionDelegate
        }

    /**
     * Uses the function's own hash, consistent with equals comparing delegates.
     */
    override fun hashCode(): Int =
        when (kind) {
            0 -> (function as EffectActionDispatcher).hashCode()
            1 -> function.hashCode()
            else -> (function as EffectActionDispatcher).hashCode()
        }

    override fun getFunctionDelegate(): Function<*> =
        when (kind) {
            0 -> function as EffectActionDispatcher
            1 -> function
            else -> function as EffectActionDispatcher
        }
}
