/*
 * Keeps AutoCloseable objects in insertion order, adding them under the lock; once closed is set,
 * each newly registered object is closed at once instead of kept.
 */
package app.closeable

import helpers.LogHelper

class CloseableRegistry {
    @Volatile var closed: Boolean = false
    val lock = RegistryLock()
    val entries = LinkedHashMap<Any, Any?>()
    val closeables = LinkedHashSet<AutoCloseable>()

    fun register(closeable: AutoCloseable) {
        if (this.closed) {
            CloseableRegistry.closeQuietly(closeable)
            return
        }

        synchronized(this.lock) {
            this.closeables += closeable
        }
    }

    companion object {
        /**
         * Ignores null; any Exception from LogHelper.close is rethrown wrapped in
         * RuntimeException.
         */
        @JvmStatic
        fun closeQuietly(closeable: AutoCloseable?) {
            if (closeable != null) {
                try {
                    LogHelper.close(closeable)
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }
        }
    }
}
