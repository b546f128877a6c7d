package monitor

import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the BLE scan records that no earbud parser could read.
 */
object ParserMonitor {

    @JvmField
    val failedCount = AtomicInteger()

    @JvmStatic
    fun onParseFailed() {
        failedCount.incrementAndGet()
    }
}
