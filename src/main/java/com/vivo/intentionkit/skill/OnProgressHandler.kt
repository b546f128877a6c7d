/*
 * Throwable handler whose invoke takes an error and does nothing.
 */
package com.vivo.intentionkit.skill

internal object OnProgressHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) { }
}
