/*
 * Throwable handler whose invoke returns without acting on the error.
 */
package com.vivo.intentionkit.skill

internal object NotifyHandler3 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) { }
}
