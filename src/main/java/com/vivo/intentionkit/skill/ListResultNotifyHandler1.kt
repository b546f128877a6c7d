/*
 * Provides a Throwable handler whose invoke ignores any error given.
 */
package com.vivo.intentionkit.skill

internal object ListResultNotifyHandler1 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) { }
}
