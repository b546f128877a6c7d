/*
 * Provides a Throwable callback that discards each error it receives.
 */
package com.vivo.intentionkit.skill

internal object NotifyHandler1 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) { }
}
