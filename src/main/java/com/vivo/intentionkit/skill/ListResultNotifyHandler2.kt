/*
 * Throwable handler whose invoke does nothing with the error passed in.
 */
package com.vivo.intentionkit.skill

internal object ListResultNotifyHandler2 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) { }
}
