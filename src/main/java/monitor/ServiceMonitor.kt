package monitor

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Whether the earbud service's monitoring runs: started once the activity observers are
 * registered, reset when the service initialises its managers and when it is destroyed.
 */
object ServiceMonitor {

    @JvmField
    val started = AtomicBoolean(false)

    @JvmStatic
    fun start() {
        started.set(true)
    }

    @JvmStatic
    fun reset() {
        started.set(false)
    }
}
