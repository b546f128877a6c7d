/*
 * Provides a Throwable handler; invoke ignores every error it gets.
 */
package com.vivo.intentionkit.skill

internal object NotifyHandler4 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) { }
}
