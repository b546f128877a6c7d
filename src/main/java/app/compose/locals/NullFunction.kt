/*
 * A shared no-argument callback whose invoke always returns null.
 */
package app.compose.locals

import callbacks.Callback
import kotlin.jvm.internal.Lambda

object NullFunction : Lambda<Any?>(0), Callback<Any?> {
    override fun invoke(): Any? = null
}
