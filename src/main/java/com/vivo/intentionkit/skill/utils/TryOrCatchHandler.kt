package com.vivo.intentionkit.skill.utils

// Default handler for tryOrCatch: the throwable is ignored.
object TryOrCatchHandler : (Throwable) -> Unit {
    /**
     * Returns without rethrowing, so the caller carries on after the failure.
     */
    override fun invoke(it: Throwable) {
    }
}
