package tracker

import java.util.concurrent.ConcurrentHashMap

/**
 * What the earbud service tracks while it runs, by key; emptied when the service initialises its
 * managers and when it is destroyed.
 */
object ServiceTracker {

    @JvmField
    val tracked = ConcurrentHashMap<String, Any>()

    @JvmStatic
    fun reset() {
        tracked.clear()
    }
}
