/*
 * Runs accepts and choose of ObjectPool while holding one lock object, so threads take turns.
 */
package pool

class SynchronizedPool(maxSize: Int) : ObjectPool(maxSize) {

    val lock = Any()

    override fun accepts(instance: Any): Boolean {
        synchronized(lock) {
            return super.accepts(instance)
        }
    }

    override fun choose(): Any? {
        synchronized(lock) {
            return super.choose()
        }
    }
}
